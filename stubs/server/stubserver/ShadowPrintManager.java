// A stand-in for Android's print system, written for this project: Robolectric's PrintManager has
// no print service behind it and drops every job ("Feature android.software.print not
// available"). Registered for every run in src/test/resources/robolectric.properties.
package stubserver;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes each print job into a queue, as the print spooler would, and prints nothing.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {

    /** One job handed to the print system. */
    public static class Job {
        public final String name;
        public final PrintDocumentAdapter adapter;
        public final PrintAttributes attributes;

        Job(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            this.name = name;
            this.adapter = adapter;
            this.attributes = attributes;
        }
    }

    /** The jobs taken, in order. */
    public static final List<Job> jobs = new CopyOnWriteArrayList<>();

    /** Queues the job; there is no PrintJob to hand back, so the answer is null. */
    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
            PrintAttributes attributes) {
        jobs.add(new Job(printJobName, documentAdapter, attributes));
        return null;
    }
}
