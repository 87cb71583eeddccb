// Stand-in for DKPlayer (com.dueeeke.videoplayer), which no registry serves: makes the view a VideoView draws its picture on.
package com.dueeeke.videoplayer.render;

import android.content.Context;

public abstract class RenderViewFactory {
    public abstract TextureRenderView createRenderView(Context context);
}
