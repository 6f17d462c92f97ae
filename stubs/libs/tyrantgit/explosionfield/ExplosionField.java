// Stands for ExplosionField: a window overlay that blows a snapshot of a view up and fades it out.
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ExplosionField extends View {
    private final Paint paint = new Paint();
    private Bitmap snapshot;
    private float left, top, progress;

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(snapshot));
        int[] at = new int[2];
        int[] own = new int[2];
        view.getLocationInWindow(at);
        getLocationInWindow(own);
        left = at[0] - own[0];
        top = at[1] - own[1];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(700);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                snapshot = null;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (snapshot == null) {
            return;
        }
        float scale = 1f + progress;
        paint.setAlpha((int) (255 * (1f - progress)));
        canvas.save();
        canvas.scale(scale, scale, left + snapshot.getWidth() / 2f, top + snapshot.getHeight() / 2f);
        canvas.drawBitmap(snapshot, left, top, paint);
        canvas.restore();
    }
}
