/*
 * Static helpers that fetch images over HTTP and write bitmaps, raw bytes or object streams to
 * files. downloadBitmap and downloadBytes share loadBitmapCounter. An OutOfMemoryError increments
 * it and, while it is at most 1, the method sleeps 300 ms and calls itself once more. Nothing in
 * this class resets the counter, so later out-of-memory errors return null at once. The save
 * methods create missing parent folders and turn a "not enough space" IOException into the
 * isNotEnoughSpaceMsgShown flag; other failures are logged and swallowed.
 */
package com.drarinor.socialframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import logging.ErrorLogger;

import app.prefs.EncryptedRecordReader;
import app.prefs.ImageRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ImageStore
{
	/**
	 * Becomes true on the first out-of-space write. saveBitmapToFile posts its warning only while
	 * this is still false, so the warning appears at most once.
	 */
	public static boolean isNotEnoughSpaceMsgShown = false;
	public static Object mLock = new Object();
	public static volatile boolean mIsDownloadComplete = false;
	/**
	 * Counts out-of-memory errors across both download methods.
	 */
	public static int loadBitmapCounter = 0; 
	
	public static Bitmap downloadBitmap(String address)
	{
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try
		{
			URL aURL = new URL(address);

			conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			
			InputStream is = conn.getInputStream();
			
			// decodeStream returns null for data it cannot decode, so the method returns null with
			// nothing logged.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (java.lang.OutOfMemoryError ex) 
		{
			// retry once after a short pause
			loadBitmapCounter++;
			// First error: the counter goes to 1, which is not > 1, so a retry follows. Second
			// error: the counter goes to 2 and the method returns null.
			if (loadBitmapCounter > 1) 
				return null;
			
			try
            {
            	Thread.sleep(300);
            }
			catch (InterruptedException e) 
			{
            }
			
			// The finally block runs after this recursive call returns, so the first connection
			// stays open during the retry.
			return downloadBitmap(address);
		}
		catch (Exception e)
		{
			ErrorLogger.logError(e, new StringBuilder("loadBitmap(): "), "ImageDownloader");
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}
	
	public static byte[] downloadBytes(String address)
	{
		InputStream inputStream = null;
		try
		{
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            int count;
            
            java.net.URL url = new java.net.URL(address);
            inputStream = url.openStream(); 

            // read returns -1 at end of stream, which ends the loop.
            while ((count = inputStream.read(buffer)) > 0)
                os.write(buffer, 0, count);

            return os.toByteArray();
		}
		catch (java.lang.OutOfMemoryError ex) 
		{
			// retry once after a short pause
			loadBitmapCounter++;
			if (loadBitmapCounter > 1) 
			{
				return null;
			}
			try
            {
            	Thread.sleep(300);
            }
			catch (InterruptedException e) 
			{
            }
			
			return downloadBytes(address);
		}
		catch (Exception e)
		{
			ErrorLogger.logError(e, new StringBuilder("loadBitmap(): "), "ImageDownloader");
		}
		finally
		{
			if (inputStream != null)
			{
				try 
				{
					inputStream.close();
				} 
				catch (Exception e) 
				{
				}
			}
		}
		
		// Reached only after an exception was logged above.
		return null;
	}

	/**
	 * Opens the file as a Java object stream and leaves parsing to
	 * EncryptedRecordReader.readRecord. Any Exception or Error is logged and null is returned.
	 */
	public static ImageRecord loadEncryptedFile(String file) 
	{
		ObjectInputStream ois = null;
		ImageRecord record = null;
		try 
		{
			ois = new ObjectInputStream(new FileInputStream(new File(file)));
			record = EncryptedRecordReader.readRecord(ois);
		}
		catch (Exception e) 
		{
			Log.e("ImageDownloader", "EncryptData loadEncryptedFile() error: " + e.toString());
		}
		catch (Error e)
		{
			Log.e("ImageDownloader", "EncryptData loadEncryptedFile() error: " + e.toString());
		}
		finally
		{
			if (ois != null) 
			{
				try 
				{
					ois.close();
				} 
				catch (Exception e) 
				{
				}
			}
		}

		return record;		
	}
	
	public static void saveToEncryptedFile(byte[] data, String outputFileName)
	{
		ObjectOutputStream fsOut = null;
		File outputFile = new File(outputFileName);
		try
		{
			File dir = new File(outputFile.getParent());
			if (!dir.isDirectory()) 
				dir.mkdirs();
			
			fsOut = new ObjectOutputStream(new FileOutputStream(outputFile));
			fsOut.writeObject(data);
			
			// Four empty strings follow the byte array, so the file holds five objects in this
			// order.
			fsOut.writeObject("");
			fsOut.writeObject("");
			fsOut.writeObject("");
			fsOut.writeObject("");
			
			fsOut.flush();
		}
		catch (java.io.IOException ex) 
		{
			if (ex.getMessage().indexOf("not enough space") != -1)
			{
				if (!isNotEnoughSpaceMsgShown)
				{
					// Only the flag is set here, and no message is posted.
					isNotEnoughSpaceMsgShown = true;
				}
			}
		}
		catch (Exception e) 
		{
			Log.e("ImageDownloader", "saveToEncryptedFile() error: " + e.toString());
		}
		finally 
		{
			if (fsOut != null)
			{
				try 
				{
					fsOut.close();
				} 
				catch (Exception e) 
				{
				}
			}
		}
	}

	/**
	 * Returns true only if the bitmap was written and no exception was thrown; the stream is closed
	 * in finally on every path.
	 */
	public static  boolean saveBitmapToFile(MainActivity activity, Bitmap btm, String outputFileName, boolean isPng)
	{
		FileOutputStream fsOut = null;
		File outputFile = new File(outputFileName);
		try
		{
			File dir = new File(outputFile.getParent());
			if (!dir.isDirectory()) 
				dir.mkdirs();
			fsOut = new FileOutputStream(outputFile);

			if (isPng)
			{
				// PNG is lossless, so Android ignores the quality value 90. The result of compress
				// is returned as is, and the stream is closed afterwards.
				return btm.compress(Bitmap.CompressFormat.PNG, 90, fsOut);
			}
			else
				return btm.compress(Bitmap.CompressFormat.JPEG, 75, fsOut);
		}
		catch (java.io.IOException ex) 
		{
			if (ex.getMessage().indexOf("not enough space") != -1)
			{
				if (!isNotEnoughSpaceMsgShown)
				{
					isNotEnoughSpaceMsgShown = true;
					// The flag is set even when activity is null, so later calls will not post the
					// warning either.
					if (activity != null)
					{
						// SpaceErrorTask mode 0 runs on the UI thread because this method can be
						// called off it.
						activity.runOnUiThread(new SpaceErrorTask(activity, 0));
					}
				}
			}
		}
		catch (Exception e) 
		{
			Log.e("ImageDownloader", "saveToFile() error: " + e.toString());
		}
		finally 
		{
			if (fsOut != null)
			{
				try 
				{
					fsOut.close();
				} 
				catch (Exception e) 
				{
				}
			}
		}
		
		// Reached only after a caught exception.
		return false;
	}
	
	public static void saveBytesToFile(byte[] bytes, String outputFileName)
	{
		FileOutputStream fsOut = null;
		File outputFile = new File(outputFileName);
		try
		{
			File dir = new File(outputFile.getParent());
			if (!dir.isDirectory()) 
				dir.mkdirs();
			fsOut = new FileOutputStream(outputFile.getPath());
			// The whole array is written in one call.
			fsOut.write(bytes);
		}
		catch (java.io.IOException ex) 
		{
			if (ex.getMessage().indexOf("not enough space") != -1)
			{
				if (!isNotEnoughSpaceMsgShown)
				{
					isNotEnoughSpaceMsgShown = true;
				}
			}
			else
				Log.e("ImageDownloader", "saveToJpegFile() error: " + ex.toString());
		}
		catch (Exception e) 
		{
			Log.e("ImageDownloader", "saveToJpegFile() error: " + e.toString());
		}
		finally 
		{
			if (fsOut != null)
			{
				try 
				{
					fsOut.close();
				} 
				catch (Exception e) 
				{
				}
			}
		}
	}
	
}
