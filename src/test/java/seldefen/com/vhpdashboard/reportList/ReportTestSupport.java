package seldefen.com.vhpdashboard.reportList;

import android.view.View;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import seldefen.com.vhpdashboard.TestSupport;

/** Stands for ReportJobs and TestSupport until AgingReportsTest, RoomReportsTest and ReportScreens move to them. */
final class ReportTestSupport {

    private ReportTestSupport() {
    }

    static String shown(View root) {
        return ReportJobs.shown(root);
    }

    static void await(String what, BooleanSupplier cond) {
        TestSupport.waitUntil(what, cond);
    }

    static final class Recorder extends ReportJobs.Recorder {
        Recorder() throws IOException {
        }
    }
}
