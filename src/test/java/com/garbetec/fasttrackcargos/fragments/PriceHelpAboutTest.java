/*
 * Opens the price, help and about screens from the drawer and checks their contents. The price
 * screen builds an hourly table and an outstation table for the selected vehicle and rebuilds both
 * when another vehicle is chosen. row flattens one table row into "|"-joined cell texts for
 * comparison.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.BackendTest;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.MainActivity;
import com.garbetec.fasttrackcargos.utils.Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static com.garbetec.fasttrackcargos.activities.MainActivityTest.drawerItem;

public class PriceHelpAboutTest extends BackendTest {
    private static final String RS = Util.getRupeeSymbol();

    @Test
    public void priceShowsEachVehiclesTables() throws Exception {
        MainActivity main = signedIn("9876500006").get();
        drawerItem(main, R.id.nav_price);
        TableLayout hours = (TableLayout) main.findViewById(R.id.table_layout);
        TableLayout outstation = (TableLayout) main.findViewById(R.id.table_layout_outstation);
        // The price screen starts on the medium vehicle.
        assertEquals("Medium", text(main, R.id.txt_medium));
        // Index 1 is the first hourly row and index 13, the last, is the additional-km rate.
        assertEquals(14, hours.getChildCount());
        assertEquals("1 Hr|10 kms|" + RS + "500", row(hours, 1));
        assertEquals("Additional km|" + RS + "20/km", row(hours, 13));
        assertEquals(RS + "600|250 kms|" + RS + "16/km", row(outstation, 1));

        // Choosing heavy rebuilds both tables in place, with the same number of hourly rows.
        main.findViewById(R.id.lyt_heavy).performClick();
        assertEquals(14, hours.getChildCount());
        assertEquals("2 Hrs|20 kms|" + RS + "1200", row(hours, 2));
        assertEquals("Additional km|" + RS + "30/km", row(hours, 13));
        // The outstation table holds two children, and its single tariff row is at index 1.
        assertEquals(2, outstation.getChildCount());
        assertEquals(RS + "800|300 kms|" + RS + "22/km", row(outstation, 1));
    }

    @Test
    public void helpAndAboutShowTheirTexts() throws Exception {
        MainActivity main = signedIn("9876500007").get();
        drawerItem(main, R.id.nav_help);
        assertEquals(main.getString(R.string.question_2), text(main, R.id.txt_question_2));
        assertEquals(main.getString(R.string.answer_3), text(main, R.id.txt_answer_3));
        assertEquals("Version 1.0", text(main, R.id.txt_version));
        drawerItem(main, R.id.nav_about);
        // The about texts begin with a bullet character and a space.
        assertEquals("\u2022 Safe and smooth Logistics for all.", text(main, R.id.txt_vision));
        assertEquals(true, text(main, R.id.txt_mission_4).startsWith("\u2022 "));
    }

    /**
     * Joins the cell texts of the given row with "|"; each cell must be a TextView.
     */
    private static String row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            cells.append(i > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return cells.toString();
    }
}
