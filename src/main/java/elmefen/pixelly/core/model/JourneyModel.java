/*
 * Root object of the journey list.
 */
package elmefen.pixelly.core.model;

import java.util.List;

/**
 * Root of assets/journey.json: {"journey":[JourneyBean...]}.
 */
public class JourneyModel {

    private List<JourneyBean> journey;

    /**
     * Returns the stored list itself, so changes made through it change this model.
     */
    public List<JourneyBean> getJourney() {
        return journey;
    }

    public void setJourney(List<JourneyBean> journey) {
        this.journey = journey;
    }
}
