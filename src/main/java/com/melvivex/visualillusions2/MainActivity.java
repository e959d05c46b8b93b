/*
 * Runs a full-screen screen with a main menu, a picker of four categories, a list of five items
 * for each category and a detail view that shows a large image with a caption. onCreate builds the
 * ad, statistics and transition helpers, sizes views from the screen metrics and wires the
 * category and item clicks. A single yesClick flag gates input: each transition clears it, and
 * GameState's end-of-animation callbacks set it again, so taps made during an animation are
 * ignored. countGames counts category picks, and its parity decides which ad helper shows an ad.
 */
package com.melvivex.visualillusions2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.wazzapps.sendstatlib.SendStat;
import com.wazzapps.sendstatlib.SendStatClick;

public class MainActivity extends AppCompatActivity implements GameState.GameStateCallback {
    private static final String TAG = "MainActivity";
    public SFun sFun;
    private int screenHeight, screenWidth;
    /**
     * False while a transition is animating. Set true again only by the GameStateCallback methods.
     */
    private boolean yesClick = true;
    private boolean startGame = true;
    /**
     * Set once the WAStat ad has been requested, so that ad is requested at most once per activity
     * instance.
     */
    private boolean showAdv = false;
    /**
     * Set by mainFinish and cleared by mainRepeat.
     */
    private boolean endGame = false;
    /**
     * Number of category picks. Odd values show the interstitial at once; even values request the
     * WAStat ad after 1500 ms, but only the first time.
     */
    private int countGames = 0;
    public GAdv adV;
    public SendStat WAStat;
    public SendStatClick sendStatClick;
    public GameState gameState;
    private HomeWatcher mHomeWatcher;

    /***********************************************************************************************/
    /*                                                                                             */
    /*                             ******* onCreate *******                                      */
    /*                                                                                             */
    /***********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature fails once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created after setContentView, because GAdv looks up views in this layout in its
        // constructor.
        adV = new GAdv(this);
        WAStat = new SendStat(this);
        WAStat.setLayout(R.id.inflate_layout);
        WAStat.requestData();
        sendStatClick = new SendStatClick(this);
        sFun = new SFun(this);
        gameState = new GameState(this);
        gameState.setCallback(this);

        /***************************************************/
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        Log.d(TAG, "display: " + screenWidth + " " + screenHeight);

        /***************************************************/
        ((TextView) findViewById(R.id.top_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenHeight * 0.06));
        //resize buttons:
        BitmapDrawable bd1 = (BitmapDrawable) getResources().getDrawable(R.mipmap.button1);
        // Each button's height-to-width ratio comes from its bitmap. Buttons are sized to 40% of
        // the screen width and keep that aspect. For example, 1080 px wide and a 200x100 image
        // give a ratio of 0.5, so the button is 432 by 216 px.
        float ratio1 = (float) bd1.getBitmap().getHeight() / bd1.getBitmap().getWidth();
        BitmapDrawable bd2 = (BitmapDrawable) getResources().getDrawable(R.mipmap.button2);
        float ratio2 = (float) bd2.getBitmap().getHeight() / bd2.getBitmap().getWidth();
        findViewById(R.id.button1_start).getLayoutParams().width = (int) (screenWidth * 0.40);
        findViewById(R.id.button1_start).getLayoutParams().height = (int) (screenWidth * 0.40 * ratio1);
        findViewById(R.id.button2_more).getLayoutParams().width = (int) (screenWidth * 0.40);
        findViewById(R.id.button2_more).getLayoutParams().height = (int) (screenWidth * 0.40 * ratio2);

        findViewById(R.id.choose_cat).getLayoutParams().width = (int) (screenWidth * 0.60);
        findViewById(R.id.choose_inner_1).getLayoutParams().width = (int) (screenWidth * 0.60);
        findViewById(R.id.choose_inner_2).getLayoutParams().width = (int) (screenWidth * 0.40);

        /***************************************************/
        findViewById(R.id.loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to disable click
            }
        });
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to disable click
            }
        });
        findViewById(R.id.inner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to disable click
            }
        });
        findViewById(R.id.topbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to disable click
            }
        });
        // Looks up category_1 to category_4 by resource name, so all four IDs must exist in the
        // layout.
        for (int i = 1; i <= 4; i++) {
            int resID = getResources().getIdentifier("category_" + i, "id", getPackageName());
            final int finalI = i;
            findViewById(resID).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (yesClick) {
                        yesClick = false;
                        gameState.chooseGameInner();
                        countGames++;

                        // Traced by pick: the 1st pick (odd) shows the interstitial, and the 2nd
                        // (even, not yet shown) requests the WAStat ad. The 3rd and 5th picks show
                        // the interstitial, while the 4th and 6th show nothing because showAdv is
                        // already true.
                        if (countGames % 2 == 0 && !showAdv) {
                            showAdv = true;
                            WAStat.showAD(1500);
                        } else if (countGames % 2 != 0) {
                            adV.showAD(0);
                        }

                        // Starts as an empty array. Because finalI is always 1 to 4, exactly one
                        // branch replaces it with that category's caption array.
                        String[] cat_array = new String[0];
                        if (finalI == 1) {
                            cat_array = getResources().getStringArray(R.array.cat1);
                        } else if (finalI == 2) {
                            cat_array = getResources().getStringArray(R.array.cat2);
                        } else if (finalI == 3) {
                            cat_array = getResources().getStringArray(R.array.cat3);
                        } else if (finalI == 4) {
                            cat_array = getResources().getStringArray(R.array.cat4);
                        }

                        // Fills the five item slots with the images named category_<cat>_ic_<j>.
                        // Each pick replaces the slots' listeners, so each listener refers to the
                        // current category and its captions.
                        for (int j = 1; j <= 5; j++) {
                            int resID = getResources().getIdentifier("category_ic_" + j, "id", getPackageName());
                            int resIDMipmap = getResources().getIdentifier("category_" + finalI + "_ic_" + j,
                                    "mipmap", getPackageName());
                            ((ImageView) findViewById(resID)).setImageResource(resIDMipmap);

                            final int finalJ = j;
                            final String[] finalCat_array = cat_array;
                            findViewById(resID).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (yesClick) {
                                        yesClick = false;
                                        gameState.chooseGame();

                                        // The large image follows the name pattern
                                        // category_<cat>_ic_<item>_big. For example, category 2
                                        // item 3 uses category_2_ic_3_big.
                                        int resIDMipmapBig = getResources().getIdentifier(
                                                "category_" + finalI + "_ic_" + finalJ + "_big",
                                                "mipmap", getPackageName());
                                        ((ImageView) findViewById(R.id.ics)).setImageResource(resIDMipmapBig);

                                        findViewById(R.id.top_text).setVisibility(View.VISIBLE);
                                        ((TextView) findViewById(R.id.top_text)).setText(finalCat_array[finalJ - 1]);
                                    }
                                }
                            });
                        }

                        // Shows the category image, ics_<cat>, in the shared ics view. chooseGame
                        // later replaces it with the large item image, and repeatGame clears it.
                        int resMipmap = getResources().getIdentifier("ics_" + finalI, "mipmap", getPackageName());
                        ((ImageView) findViewById(R.id.ics)).setImageResource(resMipmap);
                    }
                }
            });
        }

        /***************************************************/
        //check for home button
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // Each Home press is reported as a click event.
                sendStatClick.sendClick("Home button", false);
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
        //end check
    }

    /***********************************************************************************************/
    /*                                                                                             */
    /*                             ******* Main *******                                            */
    /*                                                                                             */
    /***********************************************************************************************/
    public void onStartClick(View v) {
        // Ignored while a transition is animating.
        if (yesClick) {
            startGame();
        }
    }

    public void onMoreClick(View v) {
        if (yesClick) {
            try {
                // Opens a store search through the market scheme. If no app handles that scheme,
                // it falls back to the same search on the web.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleStudio")));
            } catch (ActivityNotFoundException ignored) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio")));
            }
        }
    }

    /**
     * The on-screen back button follows the same path as the system Back key when the menu is
     * hidden.
     */
    public void onBackClick(View v) {
        // same function for back click
        mainRepeat();
    }

    /***********************************************************************************************/
    /*                                                                                             */
    /*                             ******* Start Game *******                                      */
    /*                                                                                             */
    /***********************************************************************************************/
    public void startGame() {
        // Blocks input until onStartGameEnd re-enables it.
        yesClick = false;
        gameState.startGame();

        startGame = true;
    }

    /***********************************************************************************************/
    public void mainFinish() {
        // Uses the same parity ad rule as a category pick, then blocks input and marks the game as
        // ended. Nothing in this class clears yesClick again here.
        if (yesClick) {
            if (countGames % 2 == 0 && !showAdv) {
                showAdv = true;
                WAStat.showAD(1500);
            } else if (countGames % 2 != 0) {
                adV.showAD(0);
            }

            yesClick = false;
            endGame = true;
        }
    }

    /***********************************************************************************************/
    public void mainRepeat() {
        if (yesClick) {
            // If inner_layout is visible, the user is in the inner list, and back goes one level
            // up to the categories.
            if (findViewById(R.id.inner_layout).getVisibility() == View.VISIBLE) {
                yesClick = false;
                gameState.backChooseGame();


            } else {
                yesClick = false;
                endGame = false;

                // Here the interstitial shows on even counts, while category picks show it on odd
                // counts. For example, returning after the 2nd pick shows it.
                if (countGames % 2 == 0) {
                    adV.showAD(0);
                }

                findViewById(R.id.menu).setVisibility(View.VISIBLE);
                // Removes any pending timerRun, so mainFinish cannot fire after returning to the
                // menu.
                timerHdl.removeCallbacks(timerRun);

                gameState.repeatGame();
            }

            // The caption is hidden in both branches.
            findViewById(R.id.top_text).setVisibility(View.INVISIBLE);
        }
    }

    /***********************************************************************************************/
    final Handler timerHdl = new Handler();
    final Runnable timerRun = new Runnable() {
        @Override
        public void run() {
            mainFinish();
        }
    };

    /***********************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onRepeatGameEnd() {
        // Each callback runs at the end of a GameState animation and re-enables input.
        yesClick = true;
    }

    @Override
    public void onStartGameEnd() {
        yesClick = true;
    }

    @Override
    public void onFinishGameEnd() {
        yesClick = true;
    }

    @Override
    public void onChooseGameEnd() {
        yesClick = true;
    }

    @Override
    public void onBackChooseGameEnd() {
        yesClick = true;
    }

    /***********************************************************************************************/
    /*                                                                                             */
    /*                             ******* On Back/Resume/Destroy/Pause/Start/Stop *****           */
    /*                                                                                             */
    /***********************************************************************************************/
    @Override
    public void onBackPressed() {
        // A hidden menu means the user is inside the lists, so Back goes up one level through
        // mainRepeat. On the menu, Back is reported and then closes the activity.
        if (findViewById(R.id.menu).getVisibility() == View.INVISIBLE) {
            mainRepeat();
        } else {
            sendStatClick.sendClick("Back button", false);
            super.onBackPressed();
        }

    }//onBackPressed

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the home-key watcher again after onStop stopped it.
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with startWatch in onStart, so Home presses are watched only while the activity
        // is started.
        mHomeWatcher.stopWatch();
    }
}
