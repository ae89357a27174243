/*
 * Advances a damped spring toward finalPosition in closed form, returning its position and
 * velocity after a time step. The square root of the stiffness gives naturalFrequency, and
 * dampingRatio selects the over-damped, critically damped or under-damped formulas. The derived
 * rates are computed on the first updatePosition after construction or a stiffness change, then
 * cached until setStiffness clears initialized. Every call overwrites and returns the same state
 * object.
 */
package unnamed;

public final class SpringSimulation {
    public double positionThreshold;
    public double velocityThreshold;
    /**
     * Decay rates of the two exponential modes, set and used only when dampingRatio exceeds 1.
     */
    public double gammaPlus;
    public double gammaMinus;
    /**
     * Oscillation rate, naturalFrequency times sqrt(1 - ratio²), set only when dampingRatio lies
     * in [0, 1).
     */
    public double dampedFrequency;

    /**
     * Default stiffness 1500 gives about 38.73 rad/s. With ratio 0.5 the damped frequency is 38.73
     * × sqrt(0.75), about 33.54.
     */
    public double naturalFrequency = Math.sqrt(1500.0d);
    public double dampingRatio = 0.5d;
    public boolean initialized = false;
    /**
     * MAX_VALUE marks an unset target, and updatePosition throws while it remains.
     */
    public double finalPosition = Double.MAX_VALUE;
    /**
     * Reused for every result, so a caller holding a previous return value sees it overwritten by
     * the next call.
     */
    public final MotionAnimation.PositionVelocity state = new MotionAnimation.PositionVelocity();

    public SpringSimulation() {
    }

    public SpringSimulation(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public SpringSimulation setStiffness(float stiffness) {
        // Zero stiffness would give a zero frequency, and a negative one would give NaN from sqrt.
        if (stiffness <= 0.0f) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.naturalFrequency = Math.sqrt((double) stiffness);
        // Makes the next updatePosition recompute the gammas or damped frequency with the new
        // natural frequency.
        this.initialized = false;
        return this;
    }

    public MotionAnimation.PositionVelocity updatePosition(double position, double velocity, long deltaMillis) {
        if (!this.initialized) {
            if (this.finalPosition == Double.MAX_VALUE) {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
            double initRatio = this.dampingRatio;
            if (initRatio > 1.0d) {
                double initFrequency = this.naturalFrequency;
                // gamma = -ζω ± ω·sqrt(ζ² - 1). For ζ = 2 and ω = 1 this gives gammaPlus ≈ -0.268
                // and gammaMinus ≈ -3.732, both negative, so both modes decay.
                this.gammaPlus = (Math.sqrt((initRatio * initRatio) - 1.0d) * initFrequency) + (-initRatio * initFrequency);
                double initRatio2 = this.dampingRatio;
                double initFrequency2 = this.naturalFrequency;
                this.gammaMinus = (-initRatio2 * initFrequency2) - (Math.sqrt((initRatio2 * initRatio2) - 1.0d) * initFrequency2);
            } else if (initRatio >= 0.0d && initRatio < 1.0d) {
                this.dampedFrequency = Math.sqrt(1.0d - (initRatio * initRatio)) * this.naturalFrequency;
            }
            this.initialized = true;
        }
        double elapsedMillis = (double) deltaMillis;
        Double.isNaN(elapsedMillis);
        // Converts the step to seconds, so 16 ms becomes 0.016.
        double seconds = elapsedMillis / 1000.0d;
        // The formulas work on the offset from the target, which decays toward zero.
        double offset = position - this.finalPosition;
        double ratio = this.dampingRatio;
        double newOffset;
        double newVelocity;
        if (ratio > 1.0d) {
            // Over-damped
            double minus = this.gammaMinus;
            double plus = this.gammaPlus;
            // The coefficients satisfy A + B = offset and A·gammaMinus + B·gammaPlus = velocity,
            // matching the starting state at t = 0.
            double coeffA = offset - (((minus * offset) - velocity) / (minus - plus));
            double coeffB = ((offset * minus) - velocity) / (minus - plus);
            double termA = Math.pow(2.718281828459045d, minus * seconds) * coeffA;
            newOffset = (Math.pow(2.718281828459045d, this.gammaPlus * seconds) * coeffB) + termA;
            double minus2 = this.gammaMinus;
            double velocityA = Math.pow(2.718281828459045d, minus2 * seconds) * (coeffA * minus2);
            double plus2 = this.gammaPlus;
            newVelocity = (Math.pow(2.718281828459045d, plus2 * seconds) * (coeffB * plus2)) + velocityA;
        } else if (ratio == 1.0d) {
            // Critically damped
            double frequency = this.naturalFrequency;
            // Critically damped motion is x(t) = (offset + (ω·offset + v)·t)·e^(-ωt). Its velocity
            // follows from the product rule on that expression.
            double coeffB = (frequency * offset) + velocity;
            double coeffSum = (coeffB * seconds) + offset;
            newOffset = Math.pow(2.718281828459045d, -frequency * seconds) * coeffSum;
            double decayedSum = Math.pow(2.718281828459045d, -this.naturalFrequency * seconds) * coeffSum;
            double frequency2 = this.naturalFrequency;
            newVelocity = (Math.pow(2.718281828459045d, -frequency2 * seconds) * coeffB) + (decayedSum * -frequency2);
        } else {
            // Under-damped
            double inverseFrequency = 1.0d / this.dampedFrequency;
            double frequency = this.naturalFrequency;
            // Under-damped motion is x(t) = e^(-ζωt)·(offset·cos(ωd·t) + ((ζω·offset +
            // v)/ωd)·sin(ωd·t)).
            double coeffB = ((ratio * frequency * offset) + velocity) * inverseFrequency;
            double decay = Math.pow(2.718281828459045d, -ratio * frequency * seconds);
            double cosTerm = Math.cos(this.dampedFrequency * seconds) * offset;
            newOffset = ((Math.sin(this.dampedFrequency * seconds) * coeffB) + cosTerm) * decay;
            double frequency2 = this.naturalFrequency;
            double ratio2 = this.dampingRatio;
            double decay2 = Math.pow(2.718281828459045d, -ratio2 * frequency2 * seconds);
            double damped = this.dampedFrequency;
            double sinTerm = Math.sin(damped * seconds) * (-damped * offset);
            double damped2 = this.dampedFrequency;
            // This is the derivative of the under-damped offset. The decay factor contributes the
            // -ζω·newOffset term.
            newVelocity = (((Math.cos(damped2 * seconds) * (coeffB * damped2)) + sinTerm) * decay2) + (-frequency2 * newOffset * ratio2);
        }
        MotionAnimation.PositionVelocity positionVelocity = this.state;
        // Adds the target back and narrows both values to float for the shared state.
        positionVelocity.position = (float) (newOffset + this.finalPosition);
        positionVelocity.velocity = (float) newVelocity;
        return positionVelocity;
    }
}
