/*
 * Tests AddAndSubView, the quantity stepper, through its children: child 2 raises the number and
 * child 0 lowers it. A raise is ignored while the shared choice map lacks an entry for the one
 * attribute key. After that the number stops at 3, drops to 2 when the cap is lowered, and stops
 * at 1.
 */
package com.dortanor.meitao.microshop.view;

import static org.junit.Assert.assertEquals;

import com.dortanor.meitao.app.model.AttKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SKU sheet's quantity: changed only once every attribute is chosen, and kept within 1..stock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddAndSubViewTest {

    @Test
    public void quantityWaitsForTheChoiceAndStaysWithinStock() {
        Map<String, String> chosen = new HashMap<String, String>();
        List<AttKey> keys = new ArrayList<AttKey>();
        keys.add(new AttKey());
        AddAndSubView view = new AddAndSubView(RuntimeEnvironment.getApplication(), 1, 3, chosen, keys);
        view.getChildAt(2).performClick(); // + before the colour is chosen
        assertEquals(1, view.getNum());

        // The map is shared with the view rather than passed as a copy, so adding an entry after
        // construction is enough to unlock the plus button.
        chosen.put("1", "11"); // the sheet's own map: the view sees the choice
        for (int i = 0; i < 5; i++) view.getChildAt(2).performClick();
        // Five clicks from 1 would reach 6, but the number stops at 3.
        assertEquals(3, view.getNum());

        // Lowering the cap below the current number pulls the number down to the new cap at once.
        view.setMaxNum(2); // a SKU with less stock chosen
        assertEquals(2, view.getNum());
        for (int i = 0; i < 5; i++) view.getChildAt(0).performClick();
        assertEquals(1, view.getNum());
    }
}
