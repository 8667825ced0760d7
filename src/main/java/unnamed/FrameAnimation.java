package unnamed;

/*

 @name           : FrameAnimation.java
 @desc           : Frame animation action.

*/

public final class FrameAnimation
extends TimedAction{


    // Current frame index.
    private int frameIndex = 0;

    // Last frame index.
    private int lastFrame  = -1;

    // The frames of this action.
    private Animation frames = null;

    // Create a frame animation.
    public final static FrameAnimation create(Animation frames, boolean loop){
        return new FrameAnimation(frames, loop);
    }

    // This action loop ?
    private boolean loop = true;

    // Save the starting frame for looped animations.
    private SpriteFrame savedFrame = null;

    // Update this action.
    public final void update(Node child, long delta){

        Sprite sprite = (Sprite) child;

        if ( done || !started ) {

            started = true;
            done    = false;

            elapsed   = 0;
            frameIndex = 0;
            lastFrame  = -1;

            if  (loop) {
                // Only the very first frame is saved, so later restarts restore that same frame
                // and not whatever the previous loop left.
                if (savedFrame == null)
                    savedFrame = sprite.spriteData;
            }

        }

        else {
            elapsed += delta;
        }

        // Frames advance once per frame delay; elapsed is reset rather than carried over, so any
        // surplus of delta is dropped.
        if  (elapsed >= frames.delay) {

            elapsed = 0;

            // A looped run ends one frame step after the last frame shows, restoring the frame
            // saved at the first start.
            if  ( loop && frameIndex >= frames.names.length ) {

                if (savedFrame != null)
                    sprite.spriteData = savedFrame;

                done = true;

                return;
            }

            // Guards against fetching the same image twice; frameIndex always moves on after this
            // block, so it matters only right after a restart.
            if  ( frameIndex != lastFrame ) {

                ImageCache.getInstance();

                sprite.spriteData = ImageCache.getFrame(frames.names[frameIndex]);

                lastFrame = frameIndex;

            }

            frameIndex++;

            // A non-looped run finishes as soon as the last frame is shown, leaving that frame on
            // the sprite.
            if ( !loop &&
                 frameIndex >= frames.names.length ) {
                done = true;
            }

        }

    }

    // As defined for TimedAction.
    public final TimedAction copy(){
        return create(frames, loop);
    }

    // Construct from given frames.
    private FrameAnimation(Animation frames, boolean loop){
        this.frames = frames;
        this.loop   = loop;
        // Example: 5 frames of 100 ms give a duration of 500 ms.
        duration = this.frames.delay * this.frames.names.length;
    }
}
