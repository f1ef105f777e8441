package unnamed;




public interface Tween {

public abstract void setProgress(float f);

public abstract boolean advance(float f);

public abstract float getProgress();
}
