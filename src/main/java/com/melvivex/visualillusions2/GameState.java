/*
 * Drives the main activity's screen transitions by animating views found by ID, then reports the
 * end of each transition through GameStateCallback. Navigation goes from the menu to the category
 * list (choose_cat), then to an item list (choose_inner), then to a detail view (inner_layout),
 * and back. Each method starts its animations and attaches an end listener that changes visibility
 * and calls the matching callback. The activity uses these callbacks to re-enable input, so
 * setCallback must be called before any transition starts.
 */
package com.melvivex.visualillusions2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

public class GameState {

    /**
     * onRepeatGameEnd ends repeatGame, onStartGameEnd ends startGame, and onBackChooseGameEnd ends
     * backChooseGame. onChooseGameEnd ends both chooseGame and chooseGameInner.
     */
    public interface GameStateCallback  {
        void onRepeatGameEnd();
        void onStartGameEnd();
        void onFinishGameEnd();
        void onChooseGameEnd();
        void onBackChooseGameEnd();
    }

    public Activity activity;
    private Context myActivity;
    public SharedPreferences sPref;
    private static String TAG = "GameState";
    /**
     * Null until setCallback is called. The end listeners call it without a null check, so a
     * transition started before setCallback throws when its animation ends.
     */
    private GameStateCallback callback = null;

    public GameState(Context context) {
        this.myActivity = context;
        activity = (Activity) context;
    }

    public void setCallback(GameStateCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the main menu and slides it in from the left over the lists. Only when that slide ends
     * are the lists reset to the category level and the large image cleared, so the reset happens
     * under the menu.
     */
    public void repeatGame(){
        activity.findViewById(R.id.menu).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInLeft)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation1) {
                        activity.findViewById(R.id.choose_layout).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.choose_cat).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.choose_inner).setVisibility(View.INVISIBLE);
                        activity.findViewById(R.id.inner_layout).setVisibility(View.INVISIBLE);

                        ((ImageView)activity.findViewById(R.id.ics)).setImageResource(0);
                        callback.onRepeatGameEnd();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                })
                .playOn(activity.findViewById(R.id.menu));
    }

    /**
     * The 10 ms slide-ins return choose_layout and choose_cat to their resting position, undoing
     * the off-screen offset left by a SlideOutLeft in chooseGame or chooseGameInner. Only then
     * does the menu slide out to reveal them.
     */
    public void startGame(){
        YoYo.with(Techniques.SlideInLeft)
                .duration(10)
                .playOn(activity.findViewById(R.id.choose_layout));
        YoYo.with(Techniques.SlideInLeft)
                .duration(10)
                .playOn(activity.findViewById(R.id.choose_cat));

        YoYo.with(Techniques.SlideOutLeft)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation1) {
                        // The menu is hidden only after its slide-out finishes, so it stays on
                        // screen during the animation.
                        activity.findViewById(R.id.menu).setVisibility(View.INVISIBLE);

                        //start game
                        callback.onStartGameEnd();

                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                })
                .playOn(activity.findViewById(R.id.menu));
    }

    /**
     * Goes back from the item list or detail view to the category level. choose_cat and
     * choose_layout become visible and slide in from the left, while inner_layout slides out to
     * the right over 500 ms.
     */
    public void backChooseGame (){
        activity.findViewById(R.id.choose_inner).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.choose_cat).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.choose_layout).setVisibility(View.VISIBLE);

        YoYo.with(Techniques.SlideInLeft)
                .duration(500)
                .playOn(activity.findViewById(R.id.choose_cat));
        YoYo.with(Techniques.SlideInLeft)
                .duration(500)
                .playOn(activity.findViewById(R.id.choose_layout));

        YoYo.with(Techniques.SlideOutRight)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation1) {
                        // inner_layout is hidden only after the callback has already re-enabled
                        // input.
                        callback.onBackChooseGameEnd();
                        // set invisible inner view
                        activity.findViewById(R.id.inner_layout).setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                })
                .playOn(activity.findViewById(R.id.inner_layout));


    }
    /**
     * Moves from the item list to the detail view. choose_layout slides out left while
     * inner_layout slides in from the right, both over 500 ms. The callback fires at the end of
     * the slide-out.
     */
    public void chooseGame(){
        YoYo.with(Techniques.SlideOutLeft)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation1) {
                        activity.findViewById(R.id.choose_layout).setVisibility(View.INVISIBLE);

                        callback.onChooseGameEnd();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                })
                .playOn(activity.findViewById(R.id.choose_layout));

        // Made visible before its slide-in starts, so both panels move at the same time.
        activity.findViewById(R.id.inner_layout).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInRight)
                .duration(500)
                .playOn(activity.findViewById(R.id.inner_layout));
    }
    /**
     * Moves from the category list to the item list in the same way as chooseGame. choose_cat
     * slides out left and is hidden at the end, while choose_inner slides in from the right.
     */
    public void chooseGameInner (){
        YoYo.with(Techniques.SlideOutLeft)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}
                    @Override
                    public void onAnimationEnd(Animator animation1) {
                        activity.findViewById(R.id.choose_cat).setVisibility(View.INVISIBLE);

                        callback.onChooseGameEnd();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {}
                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                })
                .playOn(activity.findViewById(R.id.choose_cat));

        // Made visible first so it animates alongside the outgoing category list.
        activity.findViewById(R.id.choose_inner).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInRight)
                .duration(500)
                .playOn(activity.findViewById(R.id.choose_inner));
    }
}
