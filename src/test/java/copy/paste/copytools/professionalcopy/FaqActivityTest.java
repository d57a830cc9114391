/*
 * Checks under Robolectric that the FAQ screen builds one expandable card per question. It also
 * checks that opening a second card closes the first, judged by each card's expanded flag and its
 * description panel's laid-out height.
 */
package copy.paste.copytools.professionalcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.widgets.ExpandableCardView;

/** The FAQ cards expand one at a time. */
@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    /**
     * Clicks the title panel as a tap would, then moves the main looper clock on by 500 ms so
     * delayed work posted by the click has run before the caller reads the flag and heights.
     */
    void tapTitle(ExpandableCardView card) {
        card.findViewById(R.id.expandableTitlePanel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void expandingACardCollapsesTheOpenOne() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Goes from the content frame to its first child and then to that child's first child,
        // whose direct children are the cards; any change to the layout above the cards breaks
        // these casts.
        ViewGroup cards = (ViewGroup) ((ViewGroup) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(faq.getResources().getStringArray(R.array.faq_questions).length, cards.getChildCount());
        ExpandableCardView first = (ExpandableCardView) cards.getChildAt(0);
        ExpandableCardView second = (ExpandableCardView) cards.getChildAt(1);
        assertEquals(View.GONE, first.descriptionPanel.getVisibility());

        tapTitle(first);
        assertTrue(first.expanded);
        assertEquals(View.VISIBLE, first.descriptionPanel.getVisibility());
        assertTrue(first.descriptionPanel.getHeight() > 0);

        tapTitle(second);
        assertTrue(second.expanded);
        assertTrue(second.descriptionPanel.getHeight() > 0);
        assertFalse(first.expanded);
        // The collapsed card is checked by height, not visibility: the test only requires its
        // panel to reach zero height.
        assertEquals(0, first.descriptionPanel.getHeight());
    }
}
