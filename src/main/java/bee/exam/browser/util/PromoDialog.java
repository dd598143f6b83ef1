/*
 * Shows a promotional dialog at most once per process, with its image alternating between two
 * drawables from one show to the next. maybeShow checks a process-wide flag, a DeviceConfig check
 * and whether the activity is still alive, then sets the flag and calls show. show refuses while
 * an earlier dialog is still on screen, picks the image index from Prefs and wires the buttons.
 * Tapping the image or the join button tries to open the channel address and then dismisses; the
 * later button only dismisses.
 */
package bee.exam.browser.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import bee.exam.browser.R;
import bee.exam.browser.hub.DeviceConfig;

import androidx.appcompat.app.AlertDialog;

import kotlin.text.StringsKt;

public final class PromoDialog {

    public static final PromoDialog INSTANCE = new PromoDialog();

    // Ganti URL ini kalau link channel berubah.
    private static final String CHANNEL_URL =
            "https://whatsapp.com/channel/EXAMPLE_CHANNEL_ID";

    private static final String PREF_INDEX = "promo_image_index";
    /**
     * Static state is shared by every caller and every activity; the flag stays set until the
     * process ends or resetForSession clears it.
     */
    private static boolean shownThisProcess = false;
    /**
     * Lets show skip while a dialog is already visible; the dismiss listener clears it.
     */
    private static Dialog dialog = null;

    private PromoDialog() {
    }

    /**
     * Aman dipanggil berkali-kali: fungsi respek feature flag + dedupe per sesi.
     */
    public void maybeShow(Activity activity) {
        if (shownThisProcess) return;
        if (!DeviceConfig.INSTANCE.promoEnabled(activity)) return;
        if (activity.isFinishing() || activity.isDestroyed()) return;

        // The flag is set before show runs, so a show that returns early or fails still counts as
        // shown for this process.
        shownThisProcess = true;
        show(activity);
    }

    /** Reset dedupe per sesi. */
    public void resetForSession() {
        shownThisProcess = false;
    }

    public void show(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (dialog != null && dialog.isShowing()) return;

        // Rotasi gambar bergantian 1 & 2 supaya tercampur dari waktu ke waktu.
        int idx;
        // A stored "0" yields 1 and a stored "1" yields 0. An empty, non-numeric or other value
        // such as "2" falls back to the low bit of nanoTime.
        String last = Prefs.INSTANCE.getRaw(activity, PREF_INDEX, "");
        Integer lastIdx = StringsKt.toIntOrNull(last);
        if (lastIdx != null && lastIdx == 0) {
            idx = 1;
        } else if (lastIdx != null && lastIdx == 1) {
            idx = 0;
        } else {
            idx = (int) (System.nanoTime() & 1L);  // fallback acak
        }
        // The index is saved before the dialog is built, so the next call flips it even if showing
        // fails.
        Prefs.INSTANCE.saveRaw(activity, PREF_INDEX, String.valueOf(idx));

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_promo, null);
        ImageView iv = view.findViewById(R.id.ivPromoImage);
        iv.setImageResource(idx == 0 ? R.drawable.promo_channel_1 : R.drawable.promo_channel_2);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(true);
        Dialog created = builder.create();
        dialog = created;

        Runnable openChannel = () -> {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(CHANNEL_URL));
                activity.startActivity(i);
            } catch (Throwable ignored) {
                // WhatsApp tidak terpasang / browser tidak ada — diamkan saja.
            }
            // Dismiss runs after the launch attempt, whether or not the launch threw.
            created.dismiss();
        };

        iv.setOnClickListener(vw -> openChannel.run());
        View btnJoin = view.findViewById(R.id.btnPromoJoin);
        btnJoin.setOnClickListener(vw -> openChannel.run());
        View btnLater = view.findViewById(R.id.btnPromoLater);
        btnLater.setOnClickListener(vw -> created.dismiss());

        created.setOnDismissListener(d -> dialog = null);

        try {
            // If show throws, the dismiss listener never fires and dialog keeps this reference,
            // but isShowing is false, so the next show still proceeds.
            created.show();
        } catch (Throwable ignored) {
            // Activity mungkin sudah tidak attached window.
        }
    }
}
