// Stand-in for AndroidX lifecycle's ReportFragment (the fragment that reports an activity's lifecycle below API 29).
package unnamed;

public class LifecycleReportFragment extends android.app.Fragment {
    public static int registrationMarker;
    public Object dispatchListener;
}
