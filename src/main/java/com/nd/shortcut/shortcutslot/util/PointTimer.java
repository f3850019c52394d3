/*
 * Fades a floating point view's background and restyles its three text views after an idle delay.
 * begin schedules a TimerTask that, after 5 s, posts a message every 50 ms from the Timer thread
 * to handler; handleMessage runs on the thread that built this object, which therefore needs a
 * Looper, and lowers the alpha one step per message for 20 steps. restart resets the step count
 * and reschedules from scratch; stop cancels the Timer and clears both fields so begin can build
 * new ones.
 */
package com.nd.shortcut.shortcutslot.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nd.shortcut.shortcutslot.R;
import com.nd.shortcut.shortcutslot.WhitePotSettingActivity;

import java.util.Timer;
import java.util.TimerTask;

//添加定时，定时执行透明度变化
public class PointTimer {
  private int fadeStep = 1;
  private View mPointView;
  private TextView mShow;
  private TextView mUnit;
  private TextView mStorage;
  private Context ctx;
  private TimerTask task;
  private Timer mTimer;
  final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        if (mPointView != null) {
          if (fadeStep <= 20) {
        	  // The saved alpha progress is read on each tick, so a value saved in settings
        	  // applies from the next step; -1 means nothing was saved and the default 229 is
        	  // used.
        	  SharedPreferences prefs = ctx.getSharedPreferences("ShortCutSlotPrefs", Context.MODE_PRIVATE);
        	  //获取浮动窗口透明度的进度保存值
        	  int alpha_progress = prefs.getInt(WhitePotSettingActivity.Whitespot_Alpha, -1);
        	  int alpha = 229;
        	  if(alpha_progress != -1){
        		  // Higher progress gives a lower starting alpha: progress 0 gives 255 and
        		  // progress 100 gives 255 - 25500 / 200 = 128.
        		  alpha = 255 - ((alpha_progress * 255) / 200); 
        	  }
        	  // Step size chosen so 20 steps bring the alpha from its start down toward 120: with
        	  // the default 229, speed = 109 / 20 = 5 by integer division, so step 1 sets 224 and
        	  // step 20 sets 129.
        	  int speed = (alpha - 120) / 20;
        	  Drawable d = mPointView.getBackground();
              d.setAlpha(alpha - speed * (fadeStep++));
              mPointView.setBackgroundDrawable(d);
              // The text colours and shadows are set again on each fading tick and are not put
              // back by restart or stop.
              mShow.setTextColor(ctx.getResources().getColor(R.color.gray));
              mShow.setShadowLayer(1, 0, 1, ctx.getResources().getColor(R.color.shadow));
              mUnit.setTextColor(ctx.getResources().getColor(R.color.gray));
              mUnit.setShadowLayer(1, 0, 1, ctx.getResources().getColor(R.color.shadow));
              mStorage.setTextColor(ctx.getResources().getColor(R.color.light_red));
          } 
        }
      }
    }
  };

  public PointTimer(TextView mUnit, TextView show, TextView mStorage, View pointview, Context ctx) {
    this.mPointView = pointview;
    this.mShow = show;
    this.mUnit = mUnit;
    this.mStorage = mStorage;
    this.ctx = ctx;
  }

  //开始变换
  public void begin() {
    // A live Timer is reused; stop nulls it after cancel because a cancelled Timer refuses new
    // tasks.
    if (mTimer == null) {
      mTimer = new Timer();
    }
    if (task == null) {
      task = new TimerTask() {

        @Override
        public void run() {
          Message message = new Message();
          message.what = 1;
          handler.sendMessage(message);
        }
      };
      // First tick after 5 s, then every 50 ms; the 20 fading ticks take about a second, later
      // ticks do nothing until restart. A task already built is already scheduled.
      mTimer.schedule(task, 5000, 50);
    }
  }

  //恢复
  public void restart() {
    // Reset before stop and begin so the first tick after the new 5 s delay fades from the
    // starting alpha again.
    fadeStep = 1;
    stop();
    begin();
  }

  //停止
  public void stop() {
    if (mTimer != null) {
      // cancel ends the Timer thread once any running tick finishes; purge removes cancelled tasks
      // from its queue.
      mTimer.cancel();
      mTimer.purge();
      mTimer = null;
    }
    if (task != null) {
      // Cleared so begin builds and schedules a new task, since a TimerTask cannot be scheduled a
      // second time.
      task = null;
    }
  }

}
