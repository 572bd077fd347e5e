package unnamed;

import androidx.lifecycle.LiveData;

public interface MediaControls {

    void start();

    void stop();

    void release();

    void setVisible(boolean visible);

    void setPosition(int left, int right);

    boolean isReady();

    boolean isPlaying();

    void setListener(ActivityBase activityBase);

    LiveData<UpdateState> getState();
}
