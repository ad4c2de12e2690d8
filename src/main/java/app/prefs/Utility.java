/*
 * Static helpers for an Android app, grouped around a few shared paths. Settings go through one
 * private SharedPreferences file named "PreferenceManager", which the typed setters and getters
 * and setPowerSchedule all read or write. Image work chains small pieces: getFileExtension decides
 * JPEG versus other types, getExifOrientation and setExifRotation read and rewrite the EXIF
 * orientation tag, and loadScaledBitmap uses calculateInSampleSize for a bounds-only first pass
 * before a sampled decode. Downloads go from downloadFile to downloadFileRetrying, which probes
 * with existsInServer before copying and deletes partial output between attempts. The rest clears
 * or releases view trees, shows tinted toasts and dialogs, and lists file paths from database
 * cursors.
 */
package app.prefs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinor.socialframe.BroadcastReceiver.PowerActivity;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declared abstract and holds only static members, so it is used through the class name and never
 * instantiated.
 */
public abstract class Utility
{
	/**
	 * Walks the view tree depth first and swaps each qualifying background for a transparent one:
	 * buttons get a transparent button drawable, everything else the transparent colour resource.
	 */
	public static void clearBackgrounds(View v)
	{
		if(v == null)
			return;
		
		try
		{
			String className = v.getClass().getName();
			// Height 0 or less (not yet laid out) passes, as does 8 or more, so a 2-pixel divider
			// keeps its background; the class test is exact, so subclasses of View are still
			// cleared.
			if((v.getHeight() <= 0 || v.getHeight() >= 8) && !className.equals("android.view.View"))
			{
				if(className.equals("android.widget.Button"))
					v.setBackgroundResource(R.drawable.btn_background_transparent);
				else	
					v.setBackgroundResource(R.color.transparent);
			}
			
			// An exception on this view skips its children, but a child's exception is caught in
			// its own call and its siblings are still visited.
			if( v instanceof ViewGroup)
			{
				int cnt = ((ViewGroup)v).getChildCount();
				for(int i=0; i<cnt; i++)
					clearBackgrounds(((ViewGroup)v).getChildAt(i));
			}
		}
		catch(Exception e)
		{
			// doesn't matter
		}
	}


	
    // Rotate the bitmap
    public static Bitmap rotateBitmap(Bitmap bitmap, int deg)
    {
       // A zero angle returns the same bitmap object untouched; for other angles, createBitmap
       // sizes the result to the rotated bounds, so 90 degrees on 400x300 gives 300x400.
       if(deg != 0)
       {
           // create a matrix object
           Matrix matrix = new Matrix();
           matrix.setRotate(deg, (float)bitmap.getWidth()/2, (float)bitmap.getHeight()/2);
           
           try
           {
               // create a new bitmap from the original using the matrix to transform the result
        	   Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
               
               // if the original bitmap is not used any more, recycle it so the memory it used can be used
               if(bitmap != bitmapNew)
               {
                   // The input is recycled only when a distinct bitmap came back, so after a
                   // successful rotation the caller must use only the returned bitmap; on any
                   // failure, including OutOfMemoryError, the original is returned intact.
                   bitmap.recycle();
                   bitmap = bitmapNew;
               }
           }
           catch(Error | Exception e)
           {
        	   // keep the original bitmap
           }
       }
       
       return bitmap;
   }

	
	
    /**
     * Decodes the whole file, rotates it 90 degrees counter-clockwise and overwrites the same path
     * as PNG; any failure, including a null decode, logs and returns false.
     */
    private static boolean rotateAndSaveImage(String path)
    {
    	try
    	{
    		Bitmap bitmap = BitmapFactory.decodeFile(path);

    		Matrix matrix = new Matrix();
    		matrix.postRotate(-90);

    		Bitmap bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    		// Opening the stream truncates the source file, which is why decoding and rotating
    		// must finish first.
    		FileOutputStream fout = new FileOutputStream(path);
    		bitmapRotated.compress(Bitmap.CompressFormat.PNG, 100, fout);
    		fout.close();
    		return true;
    	}
    	catch (OutOfMemoryError e)
    	{
    		Log.e("SocialFrame", "Utility::rotateImage() failed to save rotated image. ", e);
    	}
    	catch (Exception e)
    	{
    		Log.e("SocialFrame", "Utility::rotateImage() failed to save rotated image. ", e);
    	}
    	
    	return false;
    }




	/**
	 * Writes synchronously with commit() to the file the getters read; a null context is a silent
	 * no-op.
	 */
	public static void setPreferenceLong(Context context, String setting, long value)
	{
		if(context == null)
			return;

		final SharedPreferences sharedPreferences = context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(setting, value);
		editor.commit();
	}




	public static void setPreferenceString(Context context, String setting, String value)
	{
		if(context == null)
			return;

		final SharedPreferences sharedPreferences = context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// A null value deletes the key, so later reads fall back to their default instead of
		// seeing a stored null.
		if(value == null)
			editor.remove(setting);
		else
			editor.putString(setting, value);
		editor.commit();
	}


    
    
  // Set the exif info in a jpg image, rotated by -90 degrees from the current orientation.
  // Other image types are rotated and saved as a new image.
  public static boolean setExifRotation(String path)
  {
  	// For JPEG only the orientation tag changes and pixels stay as they are; for other types the
  	// pixels themselves are rotated and rewritten.
  	try
  	{
		  String ext = getFileExtension(path);
		  if(ext == null)
		  {
			  Log.e("SocialFrame", "Utility::setExifRotation() failed! ");
			  return false;
		  }
		  
		  if(ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg"))
		  {
			  // get jpg rotation
			  int degrees = getExifOrientation(path);

			  ExifInterface exif = null;
			  try
			  {
				  exif = new ExifInterface(path);
				  // Worked example: current 90 becomes 0 and maps to ORIENTATION_NORMAL; current 0
				  // becomes -90, which Java's remainder keeps negative, so adding 360 gives 270
				  // and ORIENTATION_ROTATE_270. From here on degrees holds the EXIF constant, not
				  // an angle.
				  degrees -= 90;
				  degrees = degrees % 360;
				  if(degrees < 0) // always make this a positive number
					  degrees += 360;
				  
				  if(degrees == 0)
					  degrees = ExifInterface.ORIENTATION_NORMAL;
				  else if(degrees == 90)
					  degrees = ExifInterface.ORIENTATION_ROTATE_90;
				  else if(degrees == 180)
					  degrees = ExifInterface.ORIENTATION_ROTATE_180;
				  else if(degrees == 270)
					  degrees = ExifInterface.ORIENTATION_ROTATE_270;
				  else
					  degrees = ExifInterface.ORIENTATION_NORMAL;

			  }
			  catch(IOException e)
			  {
				  Log.e("SocialFrame", "Utility::rotateJpg() failed! ", e);
				  return false;
			  }
			  
			  try
			  {
				  // "Orientation" is the tag name that getExifOrientation reads through
				  // TAG_ORIENTATION; saveAttributes rewrites the file in place.
				  exif.setAttribute("Orientation", Integer.toString(degrees));
				  exif.saveAttributes();
				  return true;
			  }
			  catch(Exception e)
			  {
				  Log.e("SocialFrame", "Utility::rotateJpg() failed to save exif. ", e);
				  return false;
			  }
		  }
		  else
		  {
			  // Non-JPEG files such as .png are re-encoded as PNG at the same path; a path with no
			  // extension was already rejected above.
			  return rotateAndSaveImage(path);
		  }
  	}
  	catch(Exception e)
  	{
  		// doesn't matter
	  }
  	
  	return false;
  }
  
  
      

	/**
	 * Arms or clears two wake-up alarms that open PowerActivity, depending on the
	 * "pref_schedule_on" string being "1"; a null context is caught by the outer handler and only
	 * logged.
	 */
	public static void setPowerSchedule(Context context)
	{
		long hour = 0;
		long min = 0;
		try
		{
			boolean onOff = context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).getString("pref_schedule_on", "0").equals("1");
			
			if(onOff)
			{
				final SharedPreferences sharedPreferences = context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE);
				long hour1_2digit = sharedPreferences.getLong("np_hour_1true", 0);
				// Defaults yield 07:00 AM when the four digit keys and the am/pm key were never
				// saved.
				long hour2_2digit = sharedPreferences.getLong("np_hour_2true", 7);
				long min_2digit1 = sharedPreferences.getLong("np_min_1true", 0);
				long min_2digit2 = sharedPreferences.getLong("np_min_2true", 0);
				long amPm = sharedPreferences.getLong("np_am_pmtrue", 0); // 0: am, 1: pm

				// Worked example: digits 0,7 and 3,0 with am give 07:30; 1,2 with pm stays 12; 1,2
				// with am becomes hour 0; 0,5 with pm becomes 17.
				hour = hour1_2digit*10+hour2_2digit;
				if(amPm == 1 && hour != 12)
				{
					hour += 12;
				}
				else if(amPm == 0 && hour == 12)
				{
					hour = 0;
				}

				min = min_2digit1*10+min_2digit2;

				Calendar calendar = Calendar.getInstance();

				// check the schedule is already passed for today
				boolean passed = false;
				// Example: at 08:15 a 07:30 schedule has passed and moves to tomorrow; at exactly
				// 07:30 the minute test also counts it as passed, so a schedule is never set for
				// the current minute.
				if(calendar.get(Calendar.HOUR_OF_DAY) > hour)
					passed = true;
				else if(calendar.get(Calendar.HOUR_OF_DAY) == hour && calendar.get(Calendar.MINUTE) >= min)
				{
					passed = true;
	        	}

				// move it to tomorrow if time passed for today already
				if(passed)
					calendar.add(Calendar.DATE, 1);
				
				// The day is advanced before the hour and minute are set, so Calendar handles
				// month and year rollover.
				calendar.set(Calendar.HOUR_OF_DAY, (int) hour);
				calendar.set(Calendar.MINUTE, (int) min);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);	
				long time = calendar.getTimeInMillis();

				
				Intent intentPowerActivity = new Intent(context, PowerActivity.class);
				intentPowerActivity.putExtra("type", 1);
				// Request codes 0 and 1 keep the two PendingIntents distinct, since the intents
				// are otherwise equal apart from extras, which do not count when matching; with
				// one code they would collapse into one.
				PendingIntent senderOn = PendingIntent.getActivity(context, 0, intentPowerActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				
				Intent intentPowerActivity2 = new Intent(context, PowerActivity.class);
				intentPowerActivity2.putExtra("type", 1);
				PendingIntent senderOn2 = PendingIntent.getActivity(context, 1, intentPowerActivity2, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				
				try
				{
					// Clears any alarm holding these PendingIntents before arming new ones; a
					// failure to cancel is ignored so the new alarms are still set.
					am.cancel(senderOn);
					am.cancel(senderOn2);
				}
				catch(Exception e)
				{
					// doesn't matter
				}
				am.set(AlarmManager.RTC_WAKEUP, time, senderOn);
				// The second alarm fires 10000 ms, ten seconds, after the first, on the same
				// wall-clock RTC_WAKEUP basis.
				am.set(AlarmManager.RTC_WAKEUP, time+10000, senderOn2);
			}
			else	// schedule off: cancel the pending alarms
			{
				// Rebuilds the same two PendingIntents, same codes and intents, so the cancel
				// calls match the alarms armed by the other branch.
				Intent intentPowerActivity = new Intent(context, PowerActivity.class);
				intentPowerActivity.putExtra("type", 1);
				PendingIntent senderOn = PendingIntent.getActivity(context, 0, intentPowerActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				
				Intent intentPowerActivity2 = new Intent(context, PowerActivity.class);
				intentPowerActivity2.putExtra("type", 1);
				PendingIntent senderOn2 = PendingIntent.getActivity(context, 1, intentPowerActivity2, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				
				try
				{
					am.cancel(senderOn);
					am.cancel(senderOn2);
				}
				catch(Exception e)
				{
					// doesn't matter
				}
			}
		} 
		catch (Exception e)
		{
			 Log.e("setPowerSchedule", "error:"+e.getMessage());
		}
	}

	
	

   public static void showAlertDialog(final MainActivity context, String title, String message)
   {
   	// The dialog gets a title, message, alert icon and a single button labelled with the
   	// platform's OK string.
   	AlertDialog alertDialog = new AlertDialog.Builder(context).create();

       // Setting Dialog Title
       alertDialog.setTitle(title);

       // Setting Dialog Message
       alertDialog.setMessage(message);

       // Setting Icon to Dialog
       alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

       // Setting OK Button
       alertDialog.setButton(context.getString(android.R.string.ok), new NoOpDialogListener());

       // Showing Alert Message
       alertDialog.show();
   }

   

   

	public static String padTwoDigits(String str)
	{
		// Pads only one zero: "7" gives "07", "" gives "0", "123" is returned unchanged; a null
		// string throws.
		if(str.length() < 2)
			str = "0" + str;
		
		return str;
	}

   
   
	
	
	// Release Views
	public static void releaseViews(View v)
	{
		if(v == null)
			return;
		
		// Detaches background and image drawable callbacks and clears ImageView drawables so
		// drawables stop referring to the views, then recurses and empties each group; exceptions
		// end the work for that view only.
		try
		{
			if(v.getBackground() != null)
				v.getBackground().setCallback(null);
			
			if(v instanceof ImageView)
			{
				Drawable d = ((ImageView)v).getDrawable();
				if(d != null)
					d.setCallback(null);
				
				((ImageView)v).setImageDrawable(null);
			} 
			
			if( v instanceof ViewGroup)
			{
				// The count is read before recursing and the recursive calls only empty
				// grandchildren, so indexes stay valid until removeAllViews runs after the loop.
				int cnt = ((ViewGroup)v).getChildCount();
				for(int i=0; i<cnt; i++)
					releaseViews(((ViewGroup)v).getChildAt(i));
				
				((ViewGroup)v).removeAllViews();
			}
		}
		catch(Exception e)
		{
			// doesn't matter
		}
	}



   
   public static void openAppStore(final MainActivity activity, String storeID)
 	{
		// Only the first entry of MainActivity.MARKET_URL_PREFIX is used, with storeID appended.
		String uri = MainActivity.MARKET_URL_PREFIX[0]+storeID;
		
		// With no app able to take the store link, nothing opens.
		try
		{
			if(uri.startsWith("samsungapps"))	// samsung 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

				// This replacement intent carries only the data URI and the NEW_TASK and CLEAR_TOP
				// flags, with no action set.
				intent = new Intent();
				intent.setData(Uri.parse(uri));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
			else
			{
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				activity.startActivity(goToMarket);
			}
		}
		catch (ActivityNotFoundException e)
		{
		}
 	}
   
   
   

   /**
    * Expects options filled by a bounds-only decode. Example: 4000x3000 with a 1000x1000 request
    * gives halves 2000x1500; both exceed the request at size 1, so it doubles to 2, then 1000 is
    * not above 1000 and it stops, decoding to 2000x1500. An image already within the request
    * returns 1.
    */
   public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
   {
   	// Raw height and width of image
   	final int height = options.outHeight;
   	final int width = options.outWidth;
   	int inSampleSize = 1;

   	if(height > reqHeight || width > reqWidth)
   	{
   		final int halfHeight = height / 2;
   		final int halfWidth = width / 2;
   		
		  // Calculate the largest inSampleSize value that is a power of 2 and keeps both
		  // height and width larger than the requested height and width.
      	while((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
      		inSampleSize *= 2;
   	}

   	return inSampleSize;
   }



   
   // Delete recursively
   public static boolean deleteRecursively(File dir)
   {
       // Children are removed depth first; the first failed deletion returns false at once and
       // leaves the remaining entries. A plain file goes straight to delete(), and a directory
       // whose listing is null is treated as empty.
       if(dir.isDirectory())
       {
           String[] children = dir.list();
           if(children != null)
           {
               for(int i = 0; i < children.length; i++)
               {
                   boolean success = deleteRecursively(new File(dir, children[i]));
                   if(!success)
                   {
                       return false;
                   }
               }
           }
       }

       // The directory is now empty so delete it
       return dir.delete();
   }
   
   
   
   
   
	/**
	 * An existing file at path counts as success before any other check. Otherwise the URL must
	 * start with "http"; a HEAD probe runs first, then the body is copied in 4 KB chunks. Each
	 * failure deletes the output and retries while retry is above zero, so a retry of 3 allows
	 * four attempts.
	 */
	protected static boolean downloadFileRetrying(String url, String path, int retry)
	{
		InputStream bin = null;
		FileOutputStream bout = null;
		File outfile = null;

		try
		{
			outfile = new File(path);
			if(outfile.exists())
			{
				return true;
			}

			if(TextUtils.isEmpty(url) || url.startsWith("http") == false || TextUtils.isEmpty(path))
				return false;

			boolean noErr = true;
			try
			{
				if(existsInServer(url))
				{
					bin = new URL(url).openStream();
					
					try
					{
						// A failure here is only printed; the FileOutputStream below then either
						// creates the file or throws into the failure handler.
						outfile.createNewFile();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				
					bout = new FileOutputStream(outfile);
					byte[] buf = new byte[4096];
					int bytesread = 0;
				
					while((bytesread = bin.read(buf)) != -1)
					{
						bout.write(buf, 0, bytesread);
					}
				}
				else
				{
					// Missing on the server, or not reached: nothing was written.
					noErr = false;
				}
			}
			catch(Exception e)
			{
				noErr = false;
				Log.e("Util", "downloadFile(2) error:"+e.getMessage());
			}
			finally
			{
				if(bin != null)
				{
					try
					{
						bin.close();
					}
					catch(Exception e)
					{
						// doesn't matter
					}
				}
				if(bout != null)
				{
					try
					{
						bout.close();
					}
					catch(Exception e)
					{
						// doesn't matter
					}
				}
			}
			
			if(noErr == false)	// not successful
			{
				Log.e("Util", "** VideoUtil::downloadFile() not successful");
				
				// Deleting partial output matters because the retried call would otherwise see the
				// leftover file and report success at once.
				try
				{
					(new File(path)).delete();
				}
				catch(Exception e)
				{
					// doesn't matter
				}

				if(retry > 0)
				{
					return downloadFileRetrying(url, path, retry-1);
				}
			}
			
			return noErr;
			
		}
		catch(Exception e)
		{
			// doesn't matter
		}
		
		// Reached when something outside the download block throws, for example a null path
		// failing in new File, so callers get false rather than an exception.
		return false;
	}




	/****************************************** 
	 * Check if file exists in server.
	 ******************************************/
	protected static boolean existsInServer(String urlLoc)
	{
		// Sends a HEAD request with 5-second connect and read timeouts; any 2xx, 301, 302, 403 or
		// 405 counts as present, anything else or any exception as absent. setFollowRedirects is a
		// static setting and affects every HttpURLConnection in the process.
		boolean ret = false;
		
		try
		{
	        HttpURLConnection.setFollowRedirects(true);
			
      URL u = new URL(urlLoc);
      HttpURLConnection huc =  (HttpURLConnection) u.openConnection();
      huc.setConnectTimeout(5000);
      huc.setReadTimeout(5000);
      huc.setRequestMethod("HEAD");
      huc.setRequestProperty("Accept-Encoding", "") ;
 			
      if (huc.getResponseCode() == HttpURLConnection.HTTP_OK || (huc.getResponseCode() >= 200 && huc.getResponseCode() < 300)
					|| huc.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || huc.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
					|| huc.getResponseCode() == HttpURLConnection.HTTP_BAD_METHOD || huc.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN)
      {
          ret = true;
      }
					
		}
		catch(Exception e)
		{
			Log.e("Util", "existsInServer error: "+e.getMessage());
		}
		
		return ret;
	}
	


	
	private static void showToast(Context context, int time, int col, String text)
    {
		// Tints the toast background with col and makes its text white; if the view lookup fails,
		// for example when getView() gives null, the exception is swallowed and the toast still
		// shows in its default style.
		if(context != null)
		{
			Toast msg = Toast.makeText(context, text, time);
			try
			{
			    TextView textView1 = (TextView)msg.getView().findViewById(android.R.id.message);
			    msg.getView().setBackgroundColor(col);
			    textView1.setTextColor(context.getResources().getColor(R.color.white));
			}
			catch(Exception e)
			{   
				// doesn't matter
			}

	        msg.show();
		}
    }
	



   public static void showFacebookToast(Activity context, String text, int time)
   {
		// The context must be non-null here and in the other wrappers, since its resources are
		// read before showToast's null check; the Facebook and pink variants take a duration, the
		// other two always use LENGTH_LONG.
		showToast(context, time, context.getResources().getColor(R.color.actionbar_background_facebook), text);
   }
   
	
   public static void showOrangeToast(MainActivity context, String text)
   {
		showToast(context, Toast.LENGTH_LONG, context.getResources().getColor(R.color.actionbar_background_orange), text);
   }
   
	
   public static void showTwitterToast(MainActivity context, String text)
   {
		showToast(context, Toast.LENGTH_LONG, context.getResources().getColor(R.color.color_tw), text);
   }
   
   public static void showPinkToast(Context context, String text, int time)
   {
	   showToast(context, time, context.getResources().getColor(R.color.pink), text);
   }
	

   // Fetch file paths from DB
   public static String[] fetchAllFilePaths(FileDatabaseAdapter mDb)
   {
		// Keeps rows with a non-null path and check_tri_state other than 2. An empty cursor or any
		// error returns null, while a null cursor returns an empty array, so callers must handle
		// both.
		Cursor cursor = null;
		ArrayList<String> filePathAry = new ArrayList<String>();
				
		try
		{
			cursor = mDb.fetchAllFiles();
			if(cursor != null)
			{
				if(cursor.getCount() == 0)	// empty
				{
					cursor.close();
					return null;
				}
				
				cursor.moveToFirst();
				do
				{
					// A missing column makes getColumnIndex return -1, the read then throws and
					// the method returns null.
					String path = cursor.getString(cursor.getColumnIndex("path"));
					int checkState = cursor.getInt(cursor.getColumnIndex("check_tri_state"));
					if(path != null && checkState != 2)
						filePathAry.add(path);
				} while(cursor.moveToNext());
			}
		}
		catch(Exception e)
		{
			Log.e("SocialFrame", "Utility::fetchAllFilePathFromDB() failed!");
			if(cursor != null)
				cursor.close();
			return null;
		}
		
		String[] pathList = filePathAry.toArray(new String[filePathAry.size()]);

		if(cursor != null)
			cursor.close();
		
		return pathList;
   }


	
	
   // Fetch file paths from DB
   public static String[] fetchFilePathsFiltered(boolean allFolders, AlbumDatabaseAdapter mDb)
   {
		// Same walk as fetchAllFilePaths, except allFolders true also keeps rows whose
		// check_tri_state is 2.
		Cursor cursor = null;
		ArrayList<String> filePathAry = new ArrayList<String>();
				
		try
		{
			cursor = mDb.fetchAllFiles();
			if(cursor != null)
			{
				if(cursor.getCount() == 0)	// empty
				{
					cursor.close();
					return null;
				}
				
				cursor.moveToFirst();
				do
				{
					String path = cursor.getString(cursor.getColumnIndex("path"));
					int checkState = cursor.getInt(cursor.getColumnIndex("check_tri_state"));
					if(path != null && (checkState != 2 || allFolders))
						filePathAry.add(path);
				} while(cursor.moveToNext());
			}
		}
		catch(Exception e)
		{
			Log.e("SocialFrame", "Utility::fetchAllFilePathFromDB() failed!");
			if(cursor != null)
				cursor.close();
			return null;
		}
		
		String[] pathList = filePathAry.toArray(new String[filePathAry.size()]);

		if(cursor != null)
			cursor.close();
		
		return pathList;
   }


   


   
	  // Find the camera folders on internal and external storage
	   public static ArrayList findCameraFolders(Activity context) 
	   {
		   // Takes each app-specific external files directory, cuts it before "Android/" to get
		   // its volume root, and keeps root plus "DCIM/Camera" when that folder exists. Example:
		   // "/storage/emulated/0/Android/data/x/files" gives root "/storage/emulated/0/".
		   ArrayList<String> folList = new ArrayList<String>();
		 	LinkedList<String> rList = new LinkedList<String>();
		 	String[] pList = null;

		 	try
			{
			  	File[] fList = androidx.core.content.ContextCompat.getExternalFilesDirs(context, null);
			  	for(int i=0; i<fList.length; i++)
			  	{
				  	String path = fList[i].getAbsolutePath();
				  	// A path without "Android/" or a null entry throws here, ending the scan but
				  	// keeping roots already collected.
				  	int idx = path.indexOf("Android/");
				  	String rootPath = path.substring(0, idx);
			  		rList.add(rootPath);
			  	}
			} 
			catch(Exception e)
			{
			}

			pList = new String[rList.size()];
			pList = rList.toArray(pList);
		  
		  for(int j=0; (pList!=null && j<pList.length); j++)
		  {
		  	if(pList[j] == null)
		  		pList[j] = "";
		  	
		  	String path = pList[j]+"DCIM/Camera";
		  	File f = new File(path);
		  	if(f.exists() == true)
		  		folList.add(pList[j]+"DCIM/Camera");
		  }
		  
		  return folList;
	   }
	 
   


   public static int getExifOrientation(String path)
   {
   	// Only .jpg and .jpeg are read; mirrored or unknown tag values, an unreadable file and any
   	// other type all give 0, and the result is an angle in degrees, not an EXIF constant.
   	String ext = getFileExtension(path);
   	if(ext == null)
    	  return 0;
      
   	if(ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg"))
        {
   	  ExifInterface exif = null;
   	  try
   	  {
         exif = new ExifInterface(path);
       }
       catch(IOException e)
       {
      	Log.e("SocialFrame", "Utility::getExifOrientation() failed! ", e);
      	return 0;
       }
        
       int r;
       int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
       switch(orientation)
       {
         case ExifInterface.ORIENTATION_ROTATE_270:
          r = 270;
          break;
         case ExifInterface.ORIENTATION_ROTATE_180:
          r = 180;
          break;
         case ExifInterface.ORIENTATION_ROTATE_90:
          r = 90;
          break;
         default:
          r = 0;
       }
   	
       return r;
   	}   
   	
   	return 0;
   }
   
   
   
   // Extract Urls
   public static ArrayList extractUrls(String input)
   {
   	
   		ArrayList<String> sUrls = new ArrayList<String>();
       String regex = "\\(?\\b(http://|https://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
		
		  Pattern p = Pattern.compile(regex);
       Matcher m = p.matcher(input);
       while(m.find())
       {
       	String urlStr = m.group();
       	if(urlStr.startsWith("(") && urlStr.endsWith(")"))
           {
               char[] noParenthesis = new char[urlStr.toCharArray().length - 2];
               System.arraycopy(urlStr.toCharArray(), 1, noParenthesis, 0, urlStr.toCharArray().length - 2);
               urlStr = new String(noParenthesis);
               System.out.println("Finally Url =" + noParenthesis.toString());
           }
			
			  sUrls.add(urlStr);
       }
       
       return sUrls;
   }
   
   
   
   
   
   
     // File extension 
   public static String getFileExtension(String path)
   {
   		// Returns from the last dot to the end, dot included and case kept: "a/b.JPG" gives
   		// ".JPG". With no dot, lastIndexOf returns -1, substring throws and the result is null; a
   		// null path also gives null.
   		String ext = null;
   		try
   		{
   			ext = path.substring(path.lastIndexOf("."),path.length());
   		} 
   		catch (Exception e)
   		{
   		}

   		return ext;
   }

   
   
     // Get image mime type
   public static String getImageMimeType(File file)
   {
     // Lower-cases the extension and drops the dot, so ".JPG" gives "image/jpg"; types outside the
     // list give null.
     String ext = getFileExtension(file.getName());
     if(ext == null)
    	  return null;
      
     if(ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".gif") || ext.equalsIgnoreCase(".bmp") || ext.equalsIgnoreCase(".webp") || ext.equalsIgnoreCase(".tiff"))
    	  return "image/"+ext.toLowerCase().substring(1);
        
      return null;
   }
   
   
   
   
 // resize a bitmap
   public static Bitmap shrinkBitmap(Bitmap b, int width, int height, boolean keepRatio, boolean recycle)
   {
   	// First caps the requested box at 1600 on its long side, keeping the request's ratio:
   	// 3200x1200 becomes 1600x600.
   	Bitmap bm = null;
   	try
       {
        // limit the requested size to 1600
        if(width >= height)
        {
            if (width > 1600)
            {
                height = 1600*height/width; 
                width = 1600;
            }
        }
        else
        {
            if (height > 1600)
            {
                width = 1600*width/height; 
                height = 1600;
            }
        }

        // With keepRatio the box becomes a square of the larger requested side, then fits the
        // bitmap's shape: a 4000x3000 bitmap with a 1600x600 request gets 1600x1200.
        if(keepRatio)
        {
	        	int rWidth = width;
	        	int rHeight = height;

	        	int nOHeight = b.getHeight();
	        	int nOWidth = b.getWidth();
	        	
	        	if(rWidth <= rHeight)
	        		rWidth = rHeight;
	        	else
	        		rHeight = rWidth;
	        	
	        	if(nOWidth > nOHeight) // correct height
	    				rHeight = rWidth * nOHeight / nOWidth;
	        	else
	        		rWidth = rWidth * nOWidth / nOHeight;
	        	
	        	// No enlarging: if either target side reaches the original's, the same bitmap is
	        	// returned and never recycled.
	        	if(rWidth >= nOWidth || rHeight >= nOHeight)
	        	{
		        	// Max height reached
		        	return b;
	        	}
	        	
	        	bm = Bitmap.createScaledBitmap(b, rWidth, rHeight, true);
        }
        else
        {
        	int nOWidth = b.getWidth();
        	int nOHeight = b.getHeight();
			
        	if(width >= nOWidth || height >= nOHeight)
        	{
	        	// Max height reached
	        	return b;
        	}
        	
        	// Without keepRatio the result has exactly the requested size, so the image is
        	// stretched when aspect ratios differ.
        	bm = Bitmap.createScaledBitmap(b, width, height, true);
        }

        // The input is recycled only on request and only after a new bitmap was made; any error
        // returns null and leaves the input unrecycled.
        if(recycle && bm != b)
    			b.recycle();
    } 
    catch (OutOfMemoryError e)
    {
    		Log.e("ShrinkBitmap()", "OutOfMemoryError: ");
    		bm = null;
    	}
    	catch(Error e)
    	{
    		Log.e("ShrinkBitmap()", "Error: ");
    		bm = null;
    	} 
    	catch(Exception e)
    	{
    		Log.e("Util::getBitmap()", "error: path= reason: "+e.getMessage());
    		bm = null;
    	}
    	
    	return bm;
   }



   // Load a bitmap from a file, sampled down to the requested size
   public static Bitmap loadScaledBitmap(String path, ContentResolver resolver, int width, int height, boolean keepRatio)
   {
    	try
    	{
    		// Works in two passes over a file URI: a bounds-only decode to pick a sample size,
    		// then a sampled decode, then with keepRatio an exact scale to fit a square of the
    		// larger requested side.
    		Uri uri = Uri.fromFile(new File(path));

    		// read the image size only
    		InputStream in = resolver.openInputStream(uri);
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inJustDecodeBounds = true;
    		BitmapFactory.decodeStream(in, null, options);
    		in.close();
    		options.inScaled = false;
    		options.inPreferredConfig = Bitmap.Config.RGB_565;
    		options.inDither = false;

    		int sampleSize;
    		if(keepRatio)
    		{
    			// Takes the larger of the rounded-up height and width ratios. Example: 3000x2400
    			// with 1000x1000 gives 3 and 3, so 3; the decoder rounds a sample size down to a
    			// power of two, giving 1500x1200, which the final step scales to 1000x800.
    			sampleSize = (int)Math.ceil((float)options.outHeight / height);
    			int widthRatio = (int)Math.ceil((float)options.outWidth / width);
    			if(sampleSize <= 1 && widthRatio <= 1)
    				sampleSize = 1;
    			else if(sampleSize <= widthRatio)
    				sampleSize = widthRatio;
    		}
    		else
    		{
    			sampleSize = calculateInSampleSize(options, width, height);
    		}

    		// A second stream is needed because the bounds pass consumed the first.
    		InputStream in2 = resolver.openInputStream(uri);
    		Bitmap bm;
    		if(sampleSize > 1)
    		{
    			BitmapFactory.Options options2 = new BitmapFactory.Options();
    			options2.inSampleSize = sampleSize;
    			options2.inJustDecodeBounds = false;
    			options2.inScaled = false;
    			options2.inDither = false;
    			bm = BitmapFactory.decodeStream(in2, null, options2);
    		}
    		else
    		{
    			// With sample size 1 the file is decoded with default options at full size.
    			bm = BitmapFactory.decodeStream(in2);
    		}
    		in2.close();

    		if(bm != null)
    		{
    			int maxSize = width;
    			if(maxSize <= height)
    				maxSize = height;

    			int bmWidth = bm.getWidth();
    			int bmHeight = bm.getHeight();
    			// This step only shrinks; without keepRatio the sampled bitmap is returned as
    			// decoded and may be larger than requested.
    			if(keepRatio && (bmWidth > maxSize || bmHeight > maxSize))
    			{
    				int newWidth;
    				int newHeight;
    				if(bmWidth > bmHeight)
    				{
    					newWidth = maxSize;
    					newHeight = bmHeight * maxSize / bmWidth;
    				}
    				else
    				{
    					newWidth = bmWidth * maxSize / bmHeight;
    					newHeight = maxSize;
    				}

    				Bitmap bmScaled = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    				if(bmScaled != bm)
    					bm.recycle();
    				bm = bmScaled;
    			}
    		}

    		return bm;
    	}
    	catch (OutOfMemoryError e)
    	{
    		Log.e("ShrinkBitmap()", "OutOfMemoryError: "+path);
    		return null;
    	}
    	catch(Error e)
    	{
    		Log.e("ShrinkBitmap()", "Error: "+path);
    		return null;
    	}
    	catch(Exception e)
    	{
    		Log.e("Util::getBitmap()", "error: path="+path+" reason: "+e.getMessage());
    		return null;
    	}
   }

  
  
   public static String removeFileExtension(String fileString)
   {
       String ext = null;
       try
       {
        // Cuts at the last dot: "a/b.c.jpg" gives "a/b.c"; with no dot or a null input the result
        // is null, not the input.
        ext = fileString.substring(0,fileString.lastIndexOf("."));
       } 
       catch (Exception e)
       {

       }
    
       return ext;
   }
   
    // is ellev file?
   public static boolean isEllevFile(String filePath)
    {
	    // True only for a case-insensitive ".ellev" extension; no extension gives false.
	    String ext = Utility.getFileExtension(filePath);
	    if(ext == null)
	    {
		    return false;
	    }
	
	    if(ext.equalsIgnoreCase(".ellev") == true)
		    return true;
	
	    return false;
    }
    
   public static boolean isFileAvailable(String filePath)
   {
   	if(filePath == null)
   		return false;
    	
   	File file = new File(filePath);

   	boolean exists = false;
   	if(file.exists() == true)
   		exists = true;
   	else
   	{
   		// For paths containing one of the three PreferenceKeys path fragments, a sibling with the
   		// same base name and ".tmp" extension also counts as available: ".../x.jpg" is checked as
   		// ".../x.tmp".
   		if(filePath.contains(PreferenceKeys.PATH_IMAGE_SAVE_TW) || filePath.contains(PreferenceKeys.PATH_IMAGE_SAVE_FB) || filePath.contains(PreferenceKeys.PATH_IMAGE_500PX))
   			exists = (new File(removeFileExtension(filePath)+".tmp")).exists();
   	}
   	
   	return exists;
   }
    

   
   // is image file?
   public static boolean isImageFile(File file)
   {
     // Same extensions as getImageMimeType plus ".ellev", compared without regard to case.
     String ext = Utility.getFileExtension(file.getName());
     if(ext == null)
    	  return false;
      
     if(ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".ellev") || ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".gif") || ext.equalsIgnoreCase(".bmp") 
   			|| ext.equalsIgnoreCase(".webp") || ext.equalsIgnoreCase(".tiff"))
    	 	 return true;
        
     return false;
   }

	
	
	public static String[] safeSplit(String in, String delimiter)
	{
		String[] ary = null;
		if(in != null)
		{
			try
			{
				// The delimiter is a regular expression, so "." or "|" must be escaped, and
				// trailing empty strings are dropped; null input or an invalid pattern returns
				// null.
				ary = in.split(delimiter);
			}
			catch(Exception e)
			{   
			}
		}
		
		return ary;
	}
   
   
   public static boolean downloadFile(String url, String path)
   {
       // A retry count of 3 allows up to four attempts in total.
       return downloadFileRetrying(url, path, 3);
   }
   
   
   public static String getMainPreferenceString(MainActivity context, String key)
   {
   	if(context == null)
   	{
			Log.e("Util:getPreferences", "null error: key null: "+false+" context null:"+(context == null));
			return null;
   	}

   	try
   	{
	   	SharedPreferences sharedPreferences = context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE);
	   	// Returns null when the key is absent, and also when getString throws because the stored
	   	// value is not a String.
	   	return sharedPreferences.getString(key, null);
		}
		catch(Exception e)
		{   
			Log.e("Util:getPreferences", "error: "+e.getMessage());
			return null;
		}
   }
   
   
   
   public static String getPreferenceString(Context context, String key, String defVal)
   {
   	if(key == null || context == null)
   	{
			Log.e("Util:getPreferences", "null error: key null: "+(key == null)+" context null:"+(context == null));
			return defVal;
   	}

   	try
   	{
	   	SharedPreferences sharedPreferences = context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE);
	   	// Reads the same private file that setPreferenceString writes; a null key or context, or
	   	// any read error, returns defVal.
	   	return sharedPreferences.getString(key, defVal);
		}
		catch(Exception e)
		{   
			Log.e("Util:getPreferences", "error: "+e.getMessage());
			return defVal;
		}
   }

   
   
   
   public static long getPreferenceLong(Context context, String key, long defVal)
   {
   	if(key == null || context == null)
   	{
			Log.e("Util:getPreferences", "null error: key null: "+(key == null)+" context null:"+(context == null));
			return defVal;
   	}

   	
   	try
   	{
	   	SharedPreferences sharedPreferences = context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE);
	   	// Pairs with setPreferenceLong; a value stored under another type makes getLong throw,
	   	// which also returns defVal.
	   	return sharedPreferences.getLong(key, defVal);
		}
		catch(Exception e)
		{   
			Log.e("Util:getPreferences", "error: "+e.getMessage());
			return defVal;
		}
   }

   
}
