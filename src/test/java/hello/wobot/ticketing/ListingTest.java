/*
 * Tests the ticket listing screen as it is reached from the dashboard cards: server paging, rows
 * from the local database, search, the date range filter and opening a row. setUp signs a user in,
 * and listing(card) opens the home screen, clicks one card and builds the listing from the intent
 * home started. Server traffic is checked through the backend's recorded requests, filtered by
 * pageRequests to those that load a page. pick drives the date picker dialog and waits for it to
 * close, so the field text can be read right after.
 */
package hello.wobot.ticketing;

import static hello.wobot.ticketing.Host.click;
import static hello.wobot.ticketing.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.activities.TicketDetailsActivity;
import hello.wobot.ticketing.activities.TicketListingActivity;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {
    /**
     * Kept from Host.backend() so each test can read the requests it received.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.signIn("asha", "asha123");
    }

    /** Opens the listing from the dashboard card, as the user does. */
    private TicketListingActivity listing(int card) {
        HomeActivity home = Host.launch(HomeActivity.class);
        // The card is clicked only once home's fetchTaskLayout is gone, so the click happens after
        // that state is reached.
        until(() -> home.findViewById(R.id.fetchTaskLayout).getVisibility() == View.GONE);
        click(home, card);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The listing is built from the very intent home started, so whatever the card put into it
        // reaches the screen.
        return Robolectric.buildActivity(TicketListingActivity.class, intent).setup().get();
    }

    private static RecyclerView list(TicketListingActivity listing) {
        return listing.findViewById(R.id.ticketsRV);
    }

    private static int rows(TicketListingActivity listing) {
        // Counts through the adapter, so the number reflects rows loaded and filtered, not views
        // laid out.
        return list(listing).getAdapter().getItemCount();
    }

    private List<Map<String, String>> pageRequests() {
        // Only requests with a "page" key count, so an index such as get(0) means the first page
        // load and other traffic is ignored.
        return backend.requests().stream().filter(r -> r.containsKey("page")).collect(Collectors.toList());
    }

    /**
     * A year of 0 cancels the dialog instead of picking. Month is 1-based here and is lowered by
     * one for the picker's 0-based month, e.g. 7 becomes 6. The dialog is found by its fragment
     * tag, and the method returns only after that fragment is removed.
     */
    private static void pick(TicketListingActivity listing, int field, int year, int month, int day) {
        click(listing, field);
        until(() -> listing.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog picker = (DatePickerDialog) listing.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        until(() -> picker.getDialog() != null && picker.getDialog().isShowing());
        if (year == 0) {
            picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel).performClick();
        } else {
            picker.onDayOfMonthSelected(year, month - 1, day);
            picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        }
        until(() -> listing.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") == null);
    }

    @Test
    public void closedListPagesFromTheServerStoresPageOneAndResyncs() {
        TicketListingActivity listing = listing(R.id.closeTicket);
        assertEquals("Closed Tickets", ((TextView) listing.findViewById(R.id.activityHeader)).getText().toString());
        // The first page gives ten rows, asked for as page 1 with status_type 1 for this card.
        until(() -> rows(listing) == 10);
        assertEquals("1", pageRequests().get(0).get("page"));
        assertEquals("1", pageRequests().get(0).get("status_type"));

        // Scrolling to the last loaded row, index 9, loads page 2, which adds three rows for 13 in
        // all.
        list(listing).scrollToPosition(9);
        until(() -> rows(listing) == 13);
        assertEquals("2", pageRequests().get(pageRequests().size() - 1).get("page"));

        // Sync starts over: the rows fall back to ten and the newest page request is for page 1
        // again.
        click(listing, R.id.imgSync);
        until(() -> rows(listing) == 10 && "1".equals(pageRequests().get(pageRequests().size() - 1).get("page")));

        // The local store for status "1" must reach 13 rows. A fresh listing built from the same
        // intent then shows all 13 without any new page request, so it reads them locally.
        DatabaseHandler db = new DatabaseHandler(listing);
        until(() -> db.getJobsData("1").size() == 13);
        int requests = pageRequests().size();
        TicketListingActivity again = Robolectric.buildActivity(TicketListingActivity.class, listing.getIntent()).setup().get();
        until(() -> rows(again) == 13);
        assertEquals(requests, pageRequests().size());
    }

    @Test
    public void openListComesFromTheLocalRowsAndOverdueFromTheServer() {
        // The to-do card's list fills with three rows while no page request is sent at all.
        TicketListingActivity open = listing(R.id.tvViewMoreToDo);
        until(() -> rows(open) == 3);
        assertTrue(pageRequests().isEmpty());
        // The overdue card does go to the server, with status_type 2.
        TicketListingActivity overdue = listing(R.id.openTickets);
        until(() -> rows(overdue) == 1);
        assertEquals("2", pageRequests().get(0).get("status_type"));
        assertEquals("Overdue Tickets", ((TextView) overdue.findViewById(R.id.activityHeader)).getText().toString());
    }

    @Test
    public void searchFiltersTheLoadedRowsAndClearingRestoresThem() {
        TicketListingActivity listing = listing(R.id.closeTicket);
        until(() -> rows(listing) == 10);
        // Each filter is asserted right after typing, with no wait and no request. A title word
        // matches one row, the assignee's name matches all ten, unknown text matches none, and
        // empty text restores all ten.
        Host.type(listing, R.id.searchET, "REPLACED");
        assertEquals(1, rows(listing));
        Host.type(listing, R.id.searchET, "asha rao");
        assertEquals(10, rows(listing));
        Host.type(listing, R.id.searchET, "no such ticket");
        assertEquals(0, rows(listing));
        Host.type(listing, R.id.searchET, "");
        assertEquals(10, rows(listing));
    }

    @Test
    public void dateFilterRefusesAnEndBeforeTheStartAndReloadsPageOneWithTheRange() {
        TicketListingActivity listing = listing(R.id.closeTicket);
        until(() -> rows(listing) == 10);
        pick(listing, R.id.startDate, 2026, 7, 10);
        // The end field keeps the later-refused date, written as day-month-year without zero
        // padding, e.g. "1-7-2026".
        pick(listing, R.id.endDate, 2026, 7, 1);
        assertEquals("1-7-2026", ((TextView) listing.findViewById(R.id.endDate)).getText().toString());
        int requests = pageRequests().size();
        // applyFilter is called with a null view; a range whose end is before its start only shows
        // a toast and sends no page request.
        listing.applyFilter(null);
        assertEquals("End date must be greater than Start date", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, pageRequests().size());

        pick(listing, R.id.startDate, 2026, 6, 1);
        pick(listing, R.id.endDate, 2026, 6, 30);
        // A valid range reloads from page 1 and sends both dates in the same day-month-year form;
        // the result is five rows.
        listing.applyFilter(null);
        until(() -> rows(listing) == 5);
        Map<String, String> last = pageRequests().get(pageRequests().size() - 1);
        assertEquals("1-6-2026", last.get("start_date"));
        assertEquals("30-6-2026", last.get("end_date"));
        assertEquals("1", last.get("page"));

        // Cancelling the end picker resets the field to its "End Date" label, and the next filter
        // sends an empty end_date with only the start date set.
        pick(listing, R.id.endDate, 0, 0, 0);
        assertEquals("End Date", ((TextView) listing.findViewById(R.id.endDate)).getText().toString());
        pick(listing, R.id.startDate, 2026, 8, 1);
        listing.applyFilter(null);
        until(() -> rows(listing) == 4);
        assertEquals("", pageRequests().get(pageRequests().size() - 1).get("end_date"));
    }

    @Test
    public void aRowOpensItsTicket() {
        TicketListingActivity listing = listing(R.id.closeTicket);
        // The arrow can be clicked only once row 0 has a bound view holder. The started intent
        // carries that row's job object under "DATA".
        until(() -> list(listing).findViewHolderForAdapterPosition(0) != null);
        list(listing).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.arrowLayout).performClick();
        Intent intent = shadowOf(listing).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Backroom camera replaced", ((JobData.JobsBean) intent.getSerializableExtra("DATA")).getTitle());
    }
}
