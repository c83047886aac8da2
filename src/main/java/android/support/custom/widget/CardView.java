package android.support.custom.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served support CardView under the name the theme picker uses, with IMPL for the card
 * metrics it reads.
 */
public class CardView extends android.support.v7.widget.CardView {

    /**
     * Reads card metrics.
     */
    public static final CardViewImpl IMPL = new CardViewImpl();

    public static class CardViewImpl {
        public float getMaxElevation(CardView card) {
            return card.getMaxCardElevation();
        }
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
