// Stand-in for AndroidX dynamicanimation's DynamicAnimation and its package-private MassState.
package unnamed;

public class MotionAnimation {
    public static final class PositionVelocity {
        public float position;
        public float velocity;
    }
}
