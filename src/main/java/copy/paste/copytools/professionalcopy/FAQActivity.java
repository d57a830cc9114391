/*
 * Builds the FAQ screen in code: a vertical list of expandable cards inside a scroll view, one
 * card per question, each given its 1-based number. The activity acts as the cards' expand
 * callback and remembers the card expanded last, so only one card stays open at a time.
 */
package copy.paste.copytools.professionalcopy;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import app.copy.overlay.Utils;
import app.widgets.ExpandableCardView;

/**
 * The FAQ: one expandable card per question (R.array.faq_questions, answers at the same index in
 * R.array.faq_answers). Expanding a card collapses the one expanded before.
 */
public class FAQActivity extends AppCompatActivity implements ExpandableCardView.ExpandCallback {

    public ExpandableCardView expandedCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.faq_title);
        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        int margin = Utils.dpToPx(this, 8);

        LinearLayout cards = new LinearLayout(this);
        cards.setOrientation(LinearLayout.VERTICAL);
        // The loop runs over the questions; the answers array needs at least as many entries, or
        // answers[i] throws. Each card gets an 8 dp margin on left, top and right and none below,
        // so neighbouring cards are spaced once.
        for (int i = 0; i < questions.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, 0);
            cards.addView(new ExpandableCardView(this, questions[i], answers[i], i + 1), params);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(cards);
        setContentView(scrollView);
    }

    @Override
    public void onCardExpanded(ExpandableCardView card) {
        // Collapses the earlier card only if it is still open. The new card then becomes the
        // remembered one, even when it is the same card.
        if (expandedCard != null && expandedCard.expanded) {
            expandedCard.setExpanded(false, true);
        }
        expandedCard = card;
    }
}
