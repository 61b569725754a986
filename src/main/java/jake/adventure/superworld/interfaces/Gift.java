package jake.adventure.superworld.interfaces;

/**
 * A listener notified with the outcome of a reward video.
 */
public interface Gift {

    /**
     * The outcome of a reward video requested through Communicator.showRewardVideo.
     */
    void onReceived(boolean gifted);
}
