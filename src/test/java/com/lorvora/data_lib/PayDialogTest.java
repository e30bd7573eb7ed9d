/*
 * Runs PayDialog on a real activity under Robolectric and records the pay type that each confirm
 * passes to the sure listener. The balance and price strings decide whether the coin row shows,
 * and the recorded list shows which type was sent.
 */
package com.lorvora.data_lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvora.data_lib.widget.PayDialog;
import com.lorvora.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** PayDialog's choice: coin pay only when the balance covers the price; a tapped mark wins. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    /**
     * Shared by both dialogs of a test, so its order is the order of the confirms.
     */
    private final List<Integer> paid = new ArrayList<>();

    private Activity show(String balance, String price) throws Exception {
        // Any screen can serve as the dialog's owner. This one is opened by class name with no
        // extras.
        return show(Host.open("com.lorvora.lib.file.FileSelectorActivity", new Bundle()), balance, price);
    }

    private Activity show(Activity activity, String balance, String price) {
        PayDialog dialog = new PayDialog(activity);
        dialog.setMessage(balance, price);
        dialog.setSureOnclickListener(paid::add);
        dialog.show();
        // Lets the dialog's show and layout finish before the test looks for its views.
        Host.idle(0);
        return activity;
    }

    @Test
    public void enoughCoinsPayWithCoinsUnlessAnotherTypeIsTapped() throws Exception {
        Activity screen = show("10", "9.9");
        assertEquals(View.VISIBLE, Host.find(screen, "rl_wb").getVisibility());
        assertEquals("剩余10微币", ((TextView) Host.find(screen, "tv_remaining_wb")).getText().toString());
        assertEquals("9.9", ((TextView) Host.find(screen, "tv_price")).getText().toString());
        Host.tap(screen, "btn_pay");

        // Shows a second dialog on the same activity. Host.find reads the latest showing dialog,
        // so the taps reach this one.
        show(screen, "10", "9.9");
        Host.tap(screen, "iv_check_three");
        Host.tap(screen, "btn_pay");
        // 1 comes from the first confirm (coins, since 10 covers 9.9) and 3 from the tapped third
        // mark.
        assertEquals(Arrays.asList(1, 3), paid);
    }

    @Test
    public void tooFewCoinsHideTheCoinRowAndChooseAlipay() throws Exception {
        Activity screen = show("5", "9.9");
        assertEquals(View.GONE, Host.find(screen, "rl_wb").getVisibility());
        Host.tap(screen, "btn_pay");
        // With a balance of 5, below the 9.9 price, the type sent is 2.
        assertEquals(Arrays.asList(2), paid);
    }
}
