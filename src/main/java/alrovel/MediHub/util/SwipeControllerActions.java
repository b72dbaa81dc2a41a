package alrovel.MediHub.util;

/**
 * Callbacks for left and right swipe actions on a list item; both do nothing by default.
 */
public abstract class SwipeControllerActions {


    /**
     * Both callbacks receive the position of the swiped item; override only the sides that need
     * behavior.
     */
    public void onRightClicked(int position) {
    }

    public void onLeftClicked(int position) {
    }

}
