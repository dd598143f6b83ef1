/*
 * Shows the stored violation log as a list with the newest entry first, and lets the user refresh
 * it, export it to a document they pick, or clear it after confirming. Kiosk mode is entered on
 * create, on resume and whenever focus returns, and the list is rebuilt from the log on every
 * resume and after clearing.
 */
package bee.exam.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import bee.exam.browser.util.KioskMode;
import bee.exam.browser.util.ViolationLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ViolationReportActivity extends AppCompatActivity {

    private ListView listView;
    private TextView tvEmpty;
    /**
     * Registered as a field so that it exists before the activity starts, which AndroidX requires;
     * the picker result goes to onExportUriSelected.
     */
    private final ActivityResultLauncher<String> exportLauncher = registerForActivityResult(
            new ActivityResultContracts.CreateDocument("text/plain"),
            uri -> onExportUriSelected(this, uri));

    private static void onExportUriSelected(ViolationReportActivity activity, Uri uri) {
        // A null uri means the document picker was cancelled, so nothing is written.
        if (uri == null) return;
        ViolationLog v = ViolationLog.INSTANCE;
        // The whole log is rendered to text first and then written, and the message reports the
        // boolean returned by writeToUri.
        String text = v.exportText(activity);
        boolean ok = v.writeToUri(activity, uri, text);
        Toast.makeText(activity, ok ? "Laporan disimpan" : "Gagal menyimpan", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_report);

        KioskMode.INSTANCE.enter(this);

        listView = findViewById(R.id.listViolations);
        tvEmpty = findViewById(R.id.tvEmptyLog);

        findViewById(R.id.btnRefreshLog).setOnClickListener(v -> refresh());

        // This string is only the file name suggested in the picker.
        findViewById(R.id.btnExportLog).setOnClickListener(v -> exportLauncher.launch("bee-exam-violations.txt"));

        findViewById(R.id.btnClearLog).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("Hapus Laporan")
                .setMessage("Semua log pelanggaran akan dihapus?")
                .setPositiveButton("Hapus", (dialog, which) -> onClearConfirmed(this, dialog, which))
                .setNegativeButton("Batal", null)
                .show());

        findViewById(R.id.btnBackFromLog).setOnClickListener(v -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        KioskMode.INSTANCE.enter(this);
        // Rebuilding here keeps the list current when the user comes back to this screen.
        refresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            KioskMode.INSTANCE.enter(this);
        }
    }

    private void refresh() {
        JSONArray arr = ViolationLog.INSTANCE.loadArray(this);
        // An empty log shows the empty-state text and drops the adapter instead of displaying an
        // empty list.
        if (arr.length() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            listView.setAdapter(null);
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // Newest entries first
        ArrayList<String> lines = new ArrayList<String>(arr.length());
        // Walks backward from the last index, so three entries render in the order 2, 1, 0.
        for (int i = arr.length() - 1; i >= 0; i--) {
            JSONObject o;
            try {
                o = arr.getJSONObject(i);
            } catch (JSONException e) {
                // An element that is not a JSON object ends refresh with an unchecked exception.
                throw new RuntimeException(e);
            }
            String time = ViolationLog.INSTANCE.formatTime(o.optLong("time"));
            String type = o.optString("type");
            String detail = o.optString("detail");
            // Missing numbers default to 0, so an entry with count 2 and limit 3 reads (2/3) and
            // one lacking both reads (0/0).
            int count = o.optInt("count");
            int limit = o.optInt("limit");
            lines.add(time + "\n" + type + " — " + detail + " (" + count + "/" + limit + ")");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
    }

    private static void onClearConfirmed(ViolationReportActivity activity,
                                               DialogInterface dialog,
                                               int which) {
        ViolationLog.INSTANCE.clear(activity);
        // refresh runs straight after clearing so the empty-state view appears without leaving the
        // screen.
        activity.refresh();
    }
}
