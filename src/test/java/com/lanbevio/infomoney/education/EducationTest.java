/*
 * Each test launches the app through AppDriver, opens the courses entry from the drawer and waits
 * for the category pager, since answers come from the API server on its own threads. Tab pages are
 * found by the tags FragmentPagerAdapter gives its fragments, and rows by their view holders once
 * the list has the expected count. The looper is idled after each tap so views settle before they
 * are read. Sign-ups are checked at the server through MediaRoutes, keyed by form and e-mail.
 */
package com.lanbevio.infomoney.education;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanbevio.infomoney.AppDriver;
import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.InfoMoneyWebView;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.request.AuthErrorListener;
import com.lanbevio.infomoney.user.UserProfile;
import com.lanbevio.infomoney.user.UserWebServiceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.MediaRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses from the drawer against the stand-in: the category tabs, the course cards, their
 * details page, and the free-course sign-up.
 */
@RunWith(RobolectricTestRunner.class)
public class EducationTest {

    /**
     * Form id under which the server records sign-ups for the first free course.
     */
    private static final String FREE_FORM = "form-bolsa-101";

    private InfoMoneyMainActivity main;
    private Education education;

    /**
     * Child -1 clicks the courses group itself; the fragment in content_frame is then the
     * Education screen, whose pager gets its adapter only after the categories arrive.
     */
    private void openCourses() {
        main = AppDriver.launch();
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.COURSES, -1);
        education = (Education) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppDriver.waitUntil("the categories", () -> ((ViewPager) education.getView().findViewById(R.id.viewPager)).getAdapter() != null);
    }

    private static void idle() {
        // Runs the main-looper tasks that are due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The course list of a category's tab, once its first page is shown. */
    private RecyclerView courses(int tab, int rows) {
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and the item
        // id, which is the position by default; only pages the pager has already created can be
        // found this way.
        View page = education.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        // Waits for the exact count, then idles so the rows get laid out;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet.
        AppDriver.waitUntil(rows + " courses", () -> list.getAdapter().getItemCount() == rows);
        idle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void animate() {
        // Advances the clock 400 ms so the card's expand or collapse animation can run before
        // sizes and visibility are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void categoriesSwitchBetweenFreeAndPaidCourses() {
        openCourses();
        TabLayout tabs = (TabLayout) education.getView().findViewById(R.id.tabs);
        // Tab names and order as the server sends them; tab 0 holds the free courses.
        List<String> names = Arrays.asList("Gratuitos", "Investimentos", "Finanças pessoais", "Trading");
        assertEquals(names.size(), tabs.getTabCount());
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), tabs.getTabAt(i).getText().toString());
        }

        assertTrue(AppDriver.texts(row(courses(0, 3), 0)).contains("Primeiros passos na bolsa"));
        tabs.getTabAt(3).select();
        idle();
        // The Trading tab lists 2 courses, and its first card shows both its title and the
        // category name.
        List<String> trading = AppDriver.texts(row(courses(3, 2), 0));
        assertTrue(trading.toString(), trading.contains("Day trade do zero") && trading.contains("Trading"));
    }

    @Test
    public void courseCardExpandsAndOpensItsDetails() {
        openCourses();
        ((TabLayout) education.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        // Lets the pager switch pages so that the tab's fragment and list exist.
        idle();
        View card = row(courses(1, 3), 0);
        View details = card.findViewById(R.id.expandableLayout);
        assertFalse(details.isShown());

        card.performClick();
        animate();
        // Height is checked too, since a view can be shown while its height is still 0.
        assertTrue(details.isShown() && details.getHeight() > 0);
        assertTrue(card.findViewById(R.id.teacherNamePositionLayout).isShown());
        assertTrue(AppDriver.texts(card).contains("Balanços, múltiplos e valuation por fluxo de caixa descontado."));

        card.findViewById(R.id.moreDetails).performClick();
        // Robolectric records the started intent instead of opening the screen, so the web view is
        // built from that intent by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        InfoMoneyWebView web = Robolectric.buildActivity(InfoMoneyWebView.class, open).setup().get();
        assertEquals(main.getString(R.string.course_details_title), web.getTitle().toString());
        assertEquals("http://localhost:8765/cursos/analise-fundamentalista", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // A second tap on the card collapses it again.
        card.performClick();
        animate();
        assertFalse(details.isShown());
        assertFalse(card.findViewById(R.id.teacherNamePositionLayout).isShown());
    }

    @Test
    public void offlineCoursesShowTheirErrorInsteadOfLoading() {
        AppDriver.setOnline(false);
        openCourses();
        idle();
        // The device is offline from before launch, so both pages the pager created first end on
        // their error view instead of the spinner.
        for (int tab = 0; tab < 2; tab++) { // the free courses and a category
            View page = education.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
            assertFalse(page.findViewById(R.id.progress).isShown());
            assertTrue(page.findViewById(R.id.errorContainer).isShown());
        }

        // back online, pulling to refresh loads the courses
        AppDriver.setOnline(true);
        ((FreeCourseFragment) education.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")).onRefresh();
        // The wait inside courses is the check: it times out unless the refresh loads all 3 free
        // courses.
        courses(0, 3);
    }

    @Test
    public void categoriesFailureEndsTheLoading() {
        main = AppDriver.launch();
        // Set after launch because server(), which launch calls, resets down to false.
        AppDriver.server().down = true;
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.COURSES, -1);
        education = (Education) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppDriver.waitUntil("the error", () -> main.getString(R.string.course_error).equals(ShadowToast.getTextOfLatestToast()));
        // The failure toast must come with the spinner gone.
        assertFalse(education.getView().findViewById(R.id.progress).isShown());
    }

    @Test
    public void pushUrlOpensUnderItsTitle() {
        // Starts the server for the page; the intent carries the URL and title extras directly,
        // without going through the course list.
        AppDriver.server();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), InfoMoneyWebView.class);
        push.putExtra(InfoMoneyWebView.FREE_URL, "http://localhost:8765/cursos/analise-tecnica");
        push.putExtra(InfoMoneyWebView.FREE_URL_TITLE, "Aula aberta hoje");
        InfoMoneyWebView web = Robolectric.buildActivity(InfoMoneyWebView.class, push).setup().get();
        assertEquals("Aula aberta hoje", web.getTitle().toString());
        assertEquals("http://localhost:8765/cursos/analise-tecnica", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Taps the first free course and gives back its sign-up dialog. */
    private DialogFragment openSignUp() {
        row(courses(0, 3), 0).performClick();
        idle();
        // The sign-up dialog is looked up in the activity's fragment manager under the tag
        // "slideshow".
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("slideshow");
    }

    private static EditText field(DialogFragment dialog, int id) {
        return (EditText) dialog.getView().findViewById(id);
    }

    @Test
    public void newUserSignsUpForFreeCourse() {
        openCourses();
        DialogFragment dialog = openSignUp();
        assertEquals("", field(dialog, R.id.name).getText().toString());
        // A fresh address for each run, because the server keeps the sign-ups of earlier tests.
        String email = "bia-" + UUID.randomUUID() + "@example.com";
        field(dialog, R.id.name).setText("Bia Costa");
        field(dialog, R.id.email).setText(email);
        dialog.getView().findViewById(R.id.yesButton).performClick();

        // The dialog closing marks success; the server then maps the e-mail to the typed name.
        AppDriver.waitUntil("the dialog to close", () -> main.getSupportFragmentManager().findFragmentByTag("slideshow") == null);
        assertEquals("Bia Costa", MediaRoutes.signUps(FREE_FORM).get(email));
    }

    @Test
    public void loggedInUserIsPrefilledAndMalformedSignUpIsRefused() throws Exception {
        // Logging in before the screens open lets the dialog fill in the name and e-mail from the
        // saved profile.
        String email = logIn();
        openCourses();
        DialogFragment dialog = openSignUp();
        assertEquals("Caio Prado", field(dialog, R.id.name).getText().toString());
        assertEquals(email, field(dialog, R.id.email).getText().toString());

        field(dialog, R.id.email).setText("caio.example.com");
        dialog.getView().findViewById(R.id.yesButton).performClick();
        // Waits for the refusal toast, then checks that the dialog stays open and that nothing was
        // recorded under the malformed address.
        AppDriver.waitUntil("the refusal", () -> main.getString(R.string.course_dialog_erro).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isAdded());
        assertFalse(MediaRoutes.signUps(FREE_FORM).containsKey("caio.example.com"));

        field(dialog, R.id.name).setText("");
        dialog.getView().findViewById(R.id.yesButton).performClick();
        // No wait is needed: the empty name is flagged during the click, and only the name field
        // gets an error even though the e-mail is still malformed.
        assertEquals(main.getString(R.string.error_field_required), field(dialog, R.id.name).getError().toString());
        assertNull(field(dialog, R.id.email).getError());
    }

    /** Registers a user at the stand-in and logs in as the app does; gives back the e-mail. */
    private static String logIn() throws Exception {
        AppDriver.server();
        // Shared by both calls: getAndSet(null) empties it after the first answer, so the second
        // wait sees only the session answer.
        AtomicReference<String> answer = new AtomicReference<>();
        Response.Listener<String> success = answer::set;
        AuthErrorListener failure = new AuthErrorListener() {
            @Override
            public void onAuthErrorResponse(VolleyError error) {
                // Any failed auth call fails the test.
                throw new AssertionError(error);
            }
        };
        UserProfile user = new UserProfile();
        user.setEmail("caio-" + UUID.randomUUID() + "@example.com");
        user.setPassword("segredo1");
        user.setName("Caio Prado");
        UserWebServiceHelper.register(RuntimeEnvironment.getApplication(), user, success, failure, "test");
        AppDriver.waitUntil("the sign-up", () -> answer.get() != null);
        // The Token from the register answer is set on the user before getXCustomToken is called;
        // the Token in that second answer then fills setxCustomToken.
        user.setToken(new JSONObject(answer.getAndSet(null)).getString("Token"));
        UserWebServiceHelper.getXCustomToken(RuntimeEnvironment.getApplication(), user, success, failure, "test");
        AppDriver.waitUntil("the session", () -> answer.get() != null);
        user.setxCustomToken(new JSONObject(answer.get()).getString("Token"));
        // Saving the profile and setting the logged-in flag lets the app treat this user as the
        // one in session.
        UserProfile.saveCurrentUserProfile(user);
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        return user.getEmail();
    }
}
