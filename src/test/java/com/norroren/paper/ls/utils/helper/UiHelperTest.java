/*
 * Tests of the small UI helpers. The toast helpers reuse one custom-view toast and change only its
 * text. Soft input is shown and hidden through the input method service. The plugin keeps a
 * registry of activities by name and finishes only the named one.
 */
package com.norroren.paper.ls.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norroren.paper.ls.R;
import com.norroren.paper.ls.cordovaplug.NativiePluginBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {

    @Test
    public void toastsReachTheUser() {
        // The shared toast is static, so it is cleared here to make the first call build a new
        // one.
        CToast.sToast = null;
        UiHelper.shortToast("first");
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast.getView().findViewById(R.id.toast_content);
        assertEquals("first", message.getText());
        UiHelper.shortToast("second");
        // The second call reuses the same Toast object and only changes its TextView.
        // shownToastCount counts two shows, not two instances.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("second", message.getText());
        assertEquals(2, ShadowToast.shownToastCount());

        UiHelper.shortCenterToast("centre");
        assertEquals("centre", ShadowToast.getTextOfLatestToast());
        // The centre variant is told apart only by its gravity, Gravity.CENTER.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        UiHelper.longToast("long");
        // The long variant uses Toast.LENGTH_LONG for its duration.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void softInputShowsAndHides() {
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText view = new EditText(RuntimeEnvironment.getApplication());
        UiHelper.showSoftInput(view);
        // Each helper acts on the service the test reads back, so the visible state flips with
        // each call.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        UiHelper.hideSoftInput(view);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void onlyTheNamedActivityIsFinished() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        NativiePluginBusiness.addDestroyActivity(first, "first");
        NativiePluginBusiness.addDestroyActivity(second, "second");
        // Both activities are registered first, so this shows that the name picks one entry and
        // does not finish every registered activity.
        NativiePluginBusiness.destroyActivity("second");
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
