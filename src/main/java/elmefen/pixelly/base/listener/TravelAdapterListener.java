/*
 * Contract for a card adapter: a base elevation, the card at a position, an item count, and an
 * elevation factor constant of 8.
 */
package elmefen.pixelly.base.listener;

import androidx.cardview.widget.CardView;

public interface TravelAdapterListener {
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
