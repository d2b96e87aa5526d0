/*
 * Shows a group's quiz list for the user, shows the ads the server returns as dialogs, and drops
 * animated leaf images down the screen. onCreateView reads groupid and userid and runs init to
 * register the reload receiver and build the image loader. It then requests quizzes and ads,
 * records the display size and density, and starts a timer. Each timer tick sends a message to
 * mHandler, which adds a random leaf view to mRootLayout and animates it with startAnimation. A
 * local RELOAD_DATA_ACTION broadcast with reload 1 fetches ads again, and onDestroy stops the
 * timer, the pending messages, the receiver and the request queue.
 */
package com.solvilia.apps.clickvui.view.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.adapter.QuizAdapter;
import com.solvilia.apps.clickvui.dao.ConnectData;
import com.solvilia.apps.clickvui.dataobject.Ads;
import com.solvilia.apps.clickvui.dataobject.Quiz;
import com.solvilia.apps.clickvui.listener.ViewListener;
import com.solvilia.apps.clickvui.utils.Constant;
import com.solvilia.apps.clickvui.utils.Utils;
import com.solvilia.apps.clickvui.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizFragment extends Fragment {
    private static QuizFragment _instance;
    private View view;
    private QuizAdapter adapter;
    private String groupId;
    private String userId;
    private RequestQueue mRequestQueue;
    private ListView lvData;
    private ImageLoader mImageLoader;
    private Utils utils;
    private RelativeLayout mRootLayout;
    /**
     * One of these four drawables is picked at random for each leaf.
     */
    private int[] LEAVES = {R.drawable.leaf_green, R.drawable.leaf_red, R.drawable.leaf_yellow, R.drawable.leaf_other};
    private float mScale;
    private SharedPreferences prefs;
    /**
     * Filled in onCreateView. Its right value is the range for a leaf's sideways drift, and its
     * bottom value is the leaf's fall distance.
     */
    private Rect mDisplaySize = new Rect();
    /**
     * Collects each leaf view that the handler adds to mRootLayout.
     */
    private ArrayList<View> mAllImageViews = new ArrayList<View>();
    private Timer mTimer;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // An intent with no extras throws inside the try and is ignored. A missing reload
                // key reads as 0, and both 0 and -1 change nothing.
                if (intent.getAction().equals(MainActivity.RELOAD_DATA_ACTION) && intent != null) {
                    if (intent.getExtras().getInt("reload") == 1) {
                        loadDataAds();
                    } else if (intent.getExtras().getInt("reload") == -1){

                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Creates a fragment with the Bundle as its arguments; onCreateView reads groupid and userid
     * from it.
     */
    public static QuizFragment instance(Bundle data) {
        _instance = new QuizFragment();
        _instance.setArguments(data);
        return _instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.quiz, container, false);
        groupId = getArguments().getString("groupid");
        userId = getArguments().getString("userid");
        utils = new Utils(getActivity());
        prefs = getActivity().getSharedPreferences(Constant.SHARED_REFERENTCE_ADS_INFO, Context.MODE_PRIVATE);
        init();
        loadDataQuiz();
        loadDataAds();
        // Display size and density are read before the timer starts, because every leaf the
        // handler makes uses mDisplaySize and mScale. nextInt(mDisplaySize.right) would throw
        // while right is still 0.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getRectSize(mDisplaySize);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mScale = metrics.density;
        mRootLayout = (RelativeLayout)view.findViewById(R.id.main_layout);
        // Once per fragment: the view is made again when the pager comes back to this tab.
        if (mTimer == null) {
            // A daemon timer with no initial delay and a period of Constant.MAX_DELAY
            // milliseconds, so the first leaf is requested at once.
            mTimer = new Timer(true);
            mTimer.schedule(new ExeTimerTask(), 0, Constant.MAX_DELAY);
        }
        return view;
    }

    /**
     * Ham khoi tao
     */
    private void init() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // This registration is paired with the unregister call in onDestroy. The view is made
        // again when the pager comes back, so an earlier registration is dropped first.
        manager.unregisterReceiver(receiver);
        manager.registerReceiver(receiver, new IntentFilter(MainActivity.RELOAD_DATA_ACTION));
        lvData = (ListView)view.findViewById(R.id.lv_data);

        // Once per fragment, like the receiver; stopped in onDestroy.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        // Caches at most 10 bitmaps, one size unit per entry; the loader is shared by the quiz
        // adapter and the ad dialogs.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<>(10);
            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                mCache.put(key, bitmap);
            }
            @Override
            public Bitmap getBitmap(String key) {
                return mCache.get(key);
            }
        });
    }

    /**
     * Load du lieu Quiz
     */
    private void loadDataQuiz() {
        // Callback codes: -1 shows the progress dialog, 0 dismisses it and shows the message, and
        // 1 dismisses it and handles the quiz payload.
        ConnectData.instance().get(getActivity(), "quiz?user_id=" + userId + "&group_id=" + groupId, null, new ViewListener() {

            ProgressDialog progressDialog;

            @Override
            public void callback(int i, Object o) {
                if (i == 1) {
                    progressDialog.dismiss();
                    // The literal strings "null" and "[]" mean there are no quizzes, and the list
                    // is left untouched.
                    if (!o.equals("null") && !o.equals("[]")) {
                        String data = (String) o;
                        final Quiz quiz = Quiz.parser(data);
                        adapter = new QuizAdapter(getActivity(), userId, quiz, new ViewListener() {
                            @Override
                            public void callback(int i, Object o) {
                                if (i == 1) {
                                    // The adapter reports code 1 with the finished item, which is
                                    // removed from the quiz data using equals. While items remain,
                                    // the list is refreshed; when the last one goes, the same
                                    // adapter is set on the list again.
                                    quiz.getData().remove(o);
                                    if (quiz.getData().size() > 0) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        lvData.setAdapter(adapter);
                                    }
                                }
                            }
                        });
                        lvData.setAdapter(adapter);
                    }
                } else if (i == 0) {
                    progressDialog.dismiss();
                    utils.showMessage((String) o);
                } else if (i == -1) {
                    progressDialog = ProgressDialog.show(getActivity(), "", "Đang xử lý", true);
                }
            }
        });
    }

    /**
     * Load du lieu Ads
     */
    private void loadDataAds() {
        ConnectData.instance().get(getActivity(), "show_ads?user_id=" + userId + "&group_id=" + groupId, null, new ViewListener() {

            ProgressDialog progressDialog;

            @Override
            public void callback(int i, Object o) {
                if (i == 1) {
                    progressDialog.dismiss();
                    final String data = (String) o;
                    try {
                        if (!o.equals("null") && !o.equals("[]")) {
                            final Ads ads = Ads.parser(data);
                            // One dialog is built and shown for each ad, in list order. Tapping
                            // outside a dialog closes it without sending a click request.
                            for (int j = 0; j < ads.getData().size(); j++) {
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_ads);
                                NetworkImageView avatar = (NetworkImageView) dialog.findViewById(R.id.img_ads);
                                TextView tvIntro = (TextView)dialog.findViewById(R.id.tv_intro);
                                TextView tvTitle = (TextView)dialog.findViewById(R.id.tv_title);
                                Button btClick = (Button)dialog.findViewById(R.id.bt_click);

                                avatar.setImageUrl(ads.getData().get(j).getImage(), mImageLoader);
                                tvIntro.setText(ads.getData().get(j).getContent());
                                tvTitle.setText(ads.getData().get(j).getTitle());

                                // k copies j because the click listener may capture only final
                                // locals.
                                final int k = j;
                                btClick.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("ads_id", ads.getData().get(k).getId());
                                            object.put("user_id", userId);
                                            // Sends the ad id and user id. On code 1 both the
                                            // progress dialog and this ad's dialog close, while on
                                            // code 0 the ad dialog stays open.
                                            ConnectData.instance().post(getActivity(), "click_ads", object, new ViewListener() {

                                                @Override
                                                public void callback(int i, Object o) {
                                                    if (i == -1) {
                                                        // Sets the outer listener's progressDialog field,
                                                        // which every ad dialog from this response shares.
                                                        progressDialog = ProgressDialog.show(view.getContext(), "", "Đang xử lý", true);
                                                    } else if (i == 0) {
                                                        progressDialog.dismiss();
                                                        utils.showMessage((String) o);
                                                    } else if (i == 1) {
                                                        progressDialog.dismiss();
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                        } catch (JSONException e) {
                                            // A failure while building the JSON body is shown as a
                                            // message, and no request is sent.
                                            utils.showMessage(e.getMessage());
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    } catch (Exception e) {

                    }
                } else if (i == 0) {
                    progressDialog.dismiss();
                    utils.showMessage((String) o);
                } else if (i == -1) {
                    progressDialog = ProgressDialog.show(getActivity(), "", "Đang xử lý", true);
                }
            }
        });
    }

    public void startAnimation(final ImageView aniView) {
        // Puts the pivot at the view's centre, so the rotation turns it about its middle.
        aniView.setPivotX(aniView.getWidth() / 2);
        aniView.setPivotY(aniView.getHeight() / 2);
        // A random start delay below MAX_DELAY spreads the leaves' starts within one timer period.
        long randomDelay = new Random().nextInt(Constant.MAX_DELAY);
        ValueAnimator positionAnimator = ValueAnimator.ofFloat(0, 1);
        positionAnimator.setDuration(Constant.ANIM_DURATION);
        // The value runs from 0 to 1 over ANIM_DURATION with an accelerating curve, so the fall
        // speeds up.
        positionAnimator.setInterpolator(new AccelerateInterpolator());
        positionAnimator.setStartDelay(randomDelay);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int angle = (int)(Math.random() * 101) + 50; //50~150
            int movex = new Random().nextInt(mDisplaySize.right); // 0~width

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: on a 1080x1920 display at density 2, a leaf with angle 100 and movex
                // 500 at value 0.5 is rotated 50 degrees, moved 230 px right and moved (1920 +
                // 300) * 0.5 = 1110 px down.
                float value = (Float) (animation.getAnimatedValue());
                aniView.setRotation(angle * value);
                aniView.setTranslationX((movex - 40) * value);
                // Together with the handler's top margin of -150 * mScale, the full translation of
                // bottom + 150 * mScale brings the leaf's top edge to the bottom of the display
                // rect.
                aniView.setTranslationY((mDisplaySize.bottom + 150 * mScale) * value);
            }
        });

        positionAnimator.start();
    }

    /**
     * A Handler built with no Looper runs on the thread that creates the fragment. The timer
     * thread therefore only sends messages, and the views are added here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int random = new Random().nextInt(LEAVES.length);
            //Create a new ImageView to represent a leaf
            Drawable d = getResources().getDrawable(LEAVES[random]);
            // Inflated with no parent, so the view has no layout params until addView gives it the
            // RelativeLayout defaults.
            ImageView aniView = (ImageView)(LayoutInflater.from(view.getContext()).inflate(R.layout.ani_image_view, null));
            aniView.setImageDrawable(d);
            mRootLayout.addView(aniView);
            mAllImageViews.add(aniView);

            // The cast works only because addView has already run; the params are then edited in
            // place.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) aniView.getLayoutParams();
            layoutParams.setMargins(0, (int)(-150.0f * mScale), 0, 0);
            // A 60 dp square, truncated to whole pixels, for example 120 px at density 2.
            layoutParams.width = (int)(60 * mScale);
            layoutParams.height = (int)(60 * mScale);
            startAnimation(aniView);

        }
    };

    private class ExeTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread. The message code matches the one that onDestroy removes
            // from the handler.
            mHandler.sendEmptyMessage(Constant.EMPTY_MESSAGE_WHAT);
        }

    }

    /**
     * Ham xu ly bat vong doi
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so that no further ticks are scheduled, then queued leaf
        // messages are removed. The receiver registered in init is unregistered, and the request
        // queue is stopped.
        if (mTimer != null) mTimer.cancel();
        mHandler.removeMessages(Constant.EMPTY_MESSAGE_WHAT);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        if (mRequestQueue != null) mRequestQueue.stop();
    }
}
