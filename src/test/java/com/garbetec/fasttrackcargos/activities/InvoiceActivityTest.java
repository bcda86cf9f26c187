/*
 * Drives the invoice screen the way a notification reaches it: each test signs in, books through
 * the BookingsBase helpers, records a trip, then starts MainActivity with the booking number as an
 * extra and takes the InvoiceActivity it launches. Checks cover the shown figures, the Done
 * button, and the snackbar for a trip that has not ended.
 */
package com.garbetec.fasttrackcargos.activities;

import android.content.Intent;

import com.garbetec.fasttrackcargos.BookingsBase;
import com.garbetec.fasttrackcargos.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InvoiceActivityTest extends BookingsBase {

    /** MainActivity started as the notification of an invoice starts it. */
    private InvoiceActivity invoiceOf(String number) throws Exception {
        // The booking_number extra is what this launch adds to a normal start, and next yields the
        // InvoiceActivity that MainActivity starts in response.
        MainActivity notified = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("booking_number", number)).setup().get();
        return next(notified, InvoiceActivity.class).get();
    }

    @Test
    public void notificationOpensInvoice() throws Exception {
        main = signedIn("9000000051").get();
        String number = book("2099-01-02 20:00:00", "Velachery");
        trip(number, 4, "27.5", 135);
        final InvoiceActivity invoice = invoiceOf(number);
        // The amount is polled for because it appears only after the backend answers, and the
        // other fields are read once it has.
        waitFor(() -> "₹562.5".equals(text(invoice, R.id.txt_amt)));
        assertTrue(text(invoice, R.id.txt_invoice_no).startsWith("INV"));
        assertEquals("03 January 2099", text(invoice, R.id.txt_date)); // the booked day in IST
        assertEquals("Mini truck", text(invoice, R.id.txt_vehicle_name));
        assertEquals("27.5 Kms", text(invoice, R.id.txt_km));
        assertEquals("2 H 15 Mins", text(invoice, R.id.txt_time));
        invoice.findViewById(R.id.txt_done).performClick();
        assertTrue(invoice.isFinishing());
    }

    @Test
    public void invoiceFiguresFormatAndNotEndedTrip() throws Exception {
        main = signedIn("9000000052").get();
        String idle = book("2099-01-02 20:00:00", "A"), open = book("2099-01-02 20:00:00", "C");
        trip(idle, 4, "0", 45);
        // The second booking gets a trip with no distance, which the invoice screen treats as not
        // ended, as the snackbar check at the end expects.
        trip(open, 3, null, 0);

        final InvoiceActivity first = invoiceOf(idle);
        waitFor(() -> "₹450".equals(text(first, R.id.txt_amt)));
        assertEquals("0", text(first, R.id.txt_km));
        // The trailing space is part of the expected minutes-only format.
        assertEquals("45 M ", text(first, R.id.txt_time));

        final InvoiceActivity notEnded = invoiceOf(open);
        waitFor(() -> "The invoice is ready when the trip has ended".equals(snackbarText(notEnded)));
    }
}
