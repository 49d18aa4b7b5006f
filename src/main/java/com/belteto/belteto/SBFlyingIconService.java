/*
 * Service that floats up to two draggable icons over other apps through the window manager: a back
 * icon that reopens BeltetoActivity and an add icon that shares the newest bookmark. onCreate
 * builds each icon only when the current user's settings enable it, restores its position from
 * private preferences and attaches a touch listener that tells taps from drags. onStartCommand
 * stores the last known URL from the LASTURL extra. A static timer started with the add icon runs
 * FlyingIconTimerTask every two seconds. A tap on either icon stops the timer, starts an activity
 * and stops the service, whose onDestroy removes the icons.
 */
package com.belteto.belteto;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belteto.help.DeviceUtils;
import com.belteto.help.ErrorLogger;

import java.util.Map;
import java.util.Timer;

public class SBFlyingIconService extends Service {


    private ImageView backIcon = null; 
    private ImageView addIcon = null;
    /**
     * Passed as the second argument to both findLatestBookmark calls; stays 0 if the add icon is
     * never shown.
     */
    long addIconShownAt = 0;
	WindowManager windowManager;
	Context context;
    private String lastUrl;
	/**
	 * Static, so one timer is shared by every instance of this service; only startRefreshTimer and
	 * stopRefreshTimer assign it.
	 */
	private static Timer refreshTimer;

	
	// modifies visibility of the add icon by comparing
	// the most recent bookmark to last known bookmark
	public void updateAddIconVisibility() {
		
		// Does nothing until onCreate has created the add icon, and leaves the icon as it is when
		// no bookmark is found. Relies on lastUrl from onStartCommand: a newest URL equal to it,
		// ignoring case, means nothing new was saved.
		if (addIcon != null) {

			Map<String, String> mostRecentBookmark = DeviceUtils.findLatestBookmark(BeltetoActivity.getActivityContext(), addIconShownAt);
			if (mostRecentBookmark != null) {
				// context holds this service (set in onCreate), so the casts below reach this same
				// addIcon.
				if (lastUrl.equalsIgnoreCase(mostRecentBookmark.get("URL"))) {
					// no new bookmark yet, keep icon hidden
					((SBFlyingIconService) context).addIcon.setVisibility(View.INVISIBLE);
				} else {
					// we have a new bookmark, show icon
					((SBFlyingIconService) context).addIcon.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}
	
	// creates instance of refresh timer task
	private void startRefreshTimer() {
		// A timer still set here means an earlier one was never stopped; that is reported, and the
		// new task is added to the existing timer.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_016");
		}

	    // Runs the task at once and then every 2000 ms at a fixed rate, on the timer's own
	    // background thread.
	    refreshTimer.scheduleAtFixedRate(new FlyingIconTimerTask(this), 0, 2000);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// called when we receive intent through startService()
	    if (intent == null) {
	    	// Each missing piece is reported separately, and in all three cases lastUrl keeps its
	    	// previous value.
	    	ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_017");
	    } else if (intent.getExtras() == null) {
	    	ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_018");
	    } else if (intent.getExtras().get("LASTURL") == null) {
	    	ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_019");
	    } else {
	    	lastUrl = (String) intent.getExtras().get("LASTURL");
	    }
	    // START_STICKY has the system restart the service after it is killed, and such a restart
	    // can deliver the null intent handled first above.
	    return START_STICKY;
	}
	
	final void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			// Nulling the field lets startRefreshTimer create a fresh Timer, because a cancelled
			// Timer cannot schedule new tasks.
			refreshTimer = null;
		}
	}

	
	@Override
	public void onCreate() {
	    super.onCreate();
	    context = this;
	    
	    // load shared settings, remember icon position
	    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	    // Each early return here leaves the service running with no icons and no refresh timer.
	    if (windowManager == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_002");
	    	return;
	    }
	    
	    SharedPreferences sharedPref = getSharedPreferences("SBFlyingIconService", Context.MODE_PRIVATE);
	    if (sharedPref == null) {
	    	ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_012");
	    	return;
	    }
	    
	    if (Belteto.currentUser == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_013");
	    	return;
	    }
	    

	    // add "back" icon, only if enabled in settings
		if (Belteto.currentUser.showFloatBackButton) {
		    
	 	       backIcon = new ImageView(this); 
	 	       if (backIcon == null) {
	 				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_001");
	 		    	return;
	 	       }
	 	       backIcon.setImageResource(R.drawable.backflyingicon);

	 	       final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, // 
	                    WindowManager.LayoutParams.WRAP_CONTENT, // 
	                    2002,
	                    8,
	                    PixelFormat.TRANSLUCENT);
	
	 	       if (params == null) {
	 				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_003");
	 		    	return;
	 	       }
	 	    	   
	           params.gravity = Gravity.TOP | Gravity.LEFT;
	           // Uses the position saved after the last drag, or (50, 50) the first time; the add
	           // icon defaults to (150, 50), beside it.
	           params.x = sharedPref.getInt("x1", 50);
	           params.y = sharedPref.getInt("y1", 50);
	        	               
	           windowManager.addView(backIcon, params);
	        
	           try {
		        	backIcon.setOnTouchListener(new View.OnTouchListener() {
		        	    private WindowManager.LayoutParams paramsF = params;
		        	    private int startX;
		        	    private int startY;
		        	    private float touchX;
		        	    private float touchY;

		        	    @Override
		        	    public boolean onTouch(View v, MotionEvent event) {
		        	        int eventAction = event.getAction();
	
		        	        switch (eventAction) {
		        	        // DOWN records where the icon and the finger were, so MOVE shifts the
		        	        // icon by the finger's offset: with startX 50, touchX 200 and a raw x
		        	        // of 260, x becomes 110.
		        	        case MotionEvent.ACTION_DOWN:
		        	            startX = paramsF.x;
		        	            startY = paramsF.y;
		        	            touchX = event.getRawX();
		        	            touchY = event.getRawY();
		        	            break;
	
		        	        case MotionEvent.ACTION_UP:
		        	            
		        	            // Less than 10 px of travel on both axes counts as a tap; anything
		        	            // more is a drag whose end position is saved. Touching at (200,
		        	            // 300) and lifting at (206, 309) is a tap, and lifting at (215,
		        	            // 300) is a drag.
		        	            if( (Math.abs(touchX-event.getRawX()) < 10) && (Math.abs(touchY-event.getRawY()) < 10)){
		        	            // Just Start your activity
		        	            	
		        	            	stopRefreshTimer();
		        	    		    Belteto.currentUser.recordFloatBack();
		        	            	
		        	                Intent dialogIntent = new Intent(BeltetoActivity.getActivityContext(), BeltetoActivity.class);
		        	                // NEW_TASK is needed because the activity is started from a
		        	                // service rather than an activity.
		        	                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	                dialogIntent.setAction(Intent.ACTION_MAIN);
		        	                dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		        	                startActivity(dialogIntent);
		        	                // stopSelf leads to onDestroy, which removes the icons from
		        	                // the window.
		        	                SBFlyingIconService.this.stopSelf();
		        	            } else {
		        	            	// Moved Icon, remember its new position
			        	            SharedPreferences sharedPref = SBFlyingIconService.this.getSharedPreferences("SBFlyingIconService", Context.MODE_PRIVATE);
			        	    	    SharedPreferences.Editor editor = sharedPref.edit();
			        	    	    editor.putInt("x1", paramsF.x);
			        	    	    editor.putInt("y1", paramsF.y);
			        	    	    // commit writes synchronously, so the new position is stored
			        	    	    // before the next gesture.
			        	    	    editor.commit();
		        	            }
		        	            break;
		        	            
		        	        case MotionEvent.ACTION_MOVE:
		        	            paramsF.x = startX + (int) (event.getRawX() - touchX);
		        	            paramsF.y = startY + (int) (event.getRawY() - touchY);
		        	            try {
		        	            	// Layout failures during a drag are reported instead of
		        	            	// thrown, so the gesture carries on.
		        	            	SBFlyingIconService.this.windowManager.updateViewLayout(v, paramsF);
			        	        } catch (IllegalArgumentException e) {
			        				ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_18_020:"+e.getMessage());
			        	        } catch (Exception e) {
			        				ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_18_021:"+e.getMessage());
			        	        }
		        	            break;
	
		        	        }
		        	        return false;
		        	    }
		        	});
	           } catch (Exception e) {
	  	        	ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_18_004:"+e.getMessage());
	           }

		}
	       

	       // add new "add" icon, only if enabled in settings
	       if (Belteto.currentUser.showFloatAddButton) {   		
		       // The refresh timer is started only in this branch, so with the add icon turned off
		       // nothing refreshes.
		       addIcon = new ImageView(this); 
		       if (addIcon == null) {
					ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_009");
		    	   return;
		       }
		       addIcon.setImageResource(R.drawable.addflyingicon);
			   
		       // Stays hidden until updateAddIconVisibility sees a newest bookmark whose URL
		       // differs from lastUrl.
		       addIcon.setVisibility(View.INVISIBLE); // hide until we are told otherwise
		    		     
		       // add new icon
		       final WindowManager.LayoutParams paramsAdd = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, // 
		               WindowManager.LayoutParams.WRAP_CONTENT, // 
		               2002,
		               8,
		               PixelFormat.TRANSLUCENT);
	
		       if (paramsAdd == null) {
					ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_010");
			       return;
		       }
		       
		       paramsAdd.gravity = Gravity.TOP | Gravity.LEFT;
		       paramsAdd.x = sharedPref.getInt("x2", 150);
		       paramsAdd.y = sharedPref.getInt("y2", 50);

		       
		       windowManager.addView(addIcon, paramsAdd);
		       
		       // Set right after the icon is added; the timer-driven refresh and the tap both
		       // compare against it.
		       addIconShownAt = System.currentTimeMillis();
		       
		       // add touch listener to new icon
		       try {
		       addIcon.setOnTouchListener(new View.OnTouchListener() {
		    	    private WindowManager.LayoutParams paramsF = paramsAdd;
		    	    private int startX;
		    	    private int startY;
		    	    private float touchX;
		    	    private float touchY;
	
		    	    @Override
		    	    public boolean onTouch(View v, MotionEvent event) {
		    	        int eventAction = event.getAction();
	
		    	        switch (eventAction) {
		    	        case MotionEvent.ACTION_DOWN:
		    	            startX = paramsF.x;
		    	            startY = paramsF.y;
		    	            touchX = event.getRawX();
		    	            touchY = event.getRawY();
		    	            break;
	
		    	        case MotionEvent.ACTION_UP:
		    	            
		    	            if( (Math.abs(touchX-event.getRawX()) < 10) && (Math.abs(touchY-event.getRawY()) < 10)){
		    	            // Just Start your activity
		    	            	
		        	            Belteto.currentUser.recordFloatAdd();

		        	            // stop further refreshes
		        	            stopRefreshTimer();

		    	                // A found bookmark goes as a share to ShareLinkActivity, which
		    	                // stops this service and passes the title and URL to the main
		    	                // activity. With none, the tap behaves like the back icon.
		    	                Map<String, String> mostRecentBookmark = DeviceUtils.findLatestBookmark(BeltetoActivity.getActivityContext(), addIconShownAt);
		    	                if (mostRecentBookmark != null) {
				    	            // Call ShareLinkActivty and send URL and description
				    				Intent intentShare = new Intent(BeltetoActivity.getActivityContext(), ShareLinkActivity.class);
				    				intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    				intentShare.setAction(Intent.ACTION_SEND);
				    				intentShare.putExtra(Intent.EXTRA_SUBJECT, mostRecentBookmark.get("TITLE"));
				    				intentShare.putExtra(Intent.EXTRA_TEXT, mostRecentBookmark.get("URL"));
				    				startActivity(intentShare);
			    	                SBFlyingIconService.this.stopSelf();
		    	                } else {
		    	    		    	// if link url can't be retrieved, perhaps the share icon wasn't clicked
		    	    		    	// we can just return to the app in this case
		    	            	
		    	            	    Belteto.currentUser.recordFloatBack();
		    	            	
		    	                    Intent dialogIntent = new Intent(BeltetoActivity.getActivityContext(), BeltetoActivity.class);
		    	                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	                    dialogIntent.setAction(Intent.ACTION_MAIN);
		    	                    dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    	                    startActivity(dialogIntent);
		    	                    SBFlyingIconService.this.stopSelf();		    	            		
		    	                }
		    	            } else {
		    	            	// Moved Icon, remember its new position
			    	            SharedPreferences sharedPref = SBFlyingIconService.this.getSharedPreferences("SBFlyingIconService", Context.MODE_PRIVATE);
			    	    	    SharedPreferences.Editor editor = sharedPref.edit();
			    	    	    editor.putInt("x2", paramsF.x);
			    	    	    editor.putInt("y2", paramsF.y);
			    	    	    editor.commit();
		    	            }
		    	            break;
		    	            
		    	        case MotionEvent.ACTION_MOVE:
		    	            paramsF.x = startX + (int) (event.getRawX() - touchX);
		    	            paramsF.y = startY + (int) (event.getRawY() - touchY);
		    	            try {
		    	            	SBFlyingIconService.this.windowManager.updateViewLayout(v, paramsF);
		        	        } catch (IllegalArgumentException e) {
		    					ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_18_022:"+e.getMessage());
		        	        } catch (Exception e) {
		        				ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_18_023:"+e.getMessage());
		        	        }
		    	            break;
		    	        }
		    	        return false;
		    	    }
		    	});
		       } catch (Exception e) {
		        	ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_18_011:"+e.getMessage());
		       }
		       
			   // create instance of timer task and schedule it
		       startRefreshTimer();

	       }
	}

	@Override
	public IBinder onBind(Intent arg0) {
    	// Returning null means clients cannot bind; the service is driven only by start intents.
    	return null;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();

        // stop timer, if it's still active
        stopRefreshTimer();
        
        // windowManager is null only if onCreate returned at its first check, and then neither
        // icon was created, so the removals below are skipped.
        if (windowManager == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_18_006");
        }
        
        // remove icons, if still loaded
        if (backIcon != null) {
        	windowManager.removeView(backIcon);
        }
        if (addIcon != null) {        	
        	windowManager.removeView(addIcon);
        }
    }
	
}
