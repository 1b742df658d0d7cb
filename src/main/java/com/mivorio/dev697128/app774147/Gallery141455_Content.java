/*
 * Shows a swipeable full-screen photo gallery whose pages come from a string array of asset file
 * names, and lets the user toggle captions, share the current photo or set it as wallpaper.
 * onCreate restores the caption flag, builds a PhotoPagerAdapter for the pager and jumps to the
 * "index_position" intent extra. The adapter keeps weak references to the fragments it
 * instantiates, so caption changes can reach pages that already exist, and new pages read
 * captionsVisible when created. Setting a wallpaper first goes through the write storage
 * permission with request code 2. It then either streams the asset to WallpaperManager or copies
 * it into the public Pictures folder, registers it in MediaStore and offers a "set as" chooser. A
 * wallpaper-changed receiver shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev697128.app774147;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery141455_Content extends MivorioActivity 
		implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so every instance of this activity shares one checker; isParentReachable queries it
	 * with the key "material".
	 */
	private static MivorioActivity.NavigationChecker navChecker = new MivorioActivity.NavigationChecker();
	/**
	 * Set to 2 just before use so the rationale dialog's listener, which runs later, requests with
	 * the same code that onRequestPermissionsResult matches.
	 */
	private int permissionRequestCode;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery141455_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() 
	{
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail styles are swapped for their pinned counterparts; any other style id
		// from the superclass is returned unchanged.
		int result = super.getDetailOverridesResId();
		
		if(result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}

		return result;
	}

	@Override
	protected boolean isParentReachable() {
		return navChecker.isReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int currentPosition = -1;
	
	/**
	 * Gates reading the start index from the intent in onCreate.
	 */
	private boolean useIntentIndex = true;
	/**
	 * False on restricted stores; this hides both wallpaper menu entries and turns setAsWallpaper
	 * into a no-op.
	 */
	private boolean wallpaperEnabled = !StoreUtils.isRestrictedStore();
	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the captions toggle.
	 */
	private boolean captionsDefault = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = 
			new WallpaperSetReceiver();
	/**
	 * Set just before this activity changes the wallpaper and cleared on failure or by the
	 * receiver, so the success toast appears only for changes started here.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Indicates whether the captions overlay is currently visible.
	 */
	private boolean captionsVisible = captionsDefault;

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Created in onCreate and handed to each page fragment by getItem.
	 */
	private AdProvider adHelper = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery141455_activity_title);
		
		if(savedInstanceState != null) {
			// A missing key falls back to true, not to captionsDefault.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}

		adHelper = AdProvider.create(this);
		
		// Register broadcast receiver for wallpaper change.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		// Created after captionsVisible is restored, because getItem reads that flag and the first
		// pages must start in the saved state.
		this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.pager = (PhotoViewPager) findViewById(R.id.pager);
			
		// Converts 16 dp to pixels for the current screen, e.g. 32 px at a density of 2.0; the
		// cast truncates any fraction.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, 
				getResources().getDisplayMetrics());
		
		this.pager.setPageMargin(pageMargin);
		this.pager.setAdapter(this.pagerAdapter);
		this.pager.setOnPageChangeListener(this);
		
		if(this.useIntentIndex) {
			Bundle bundle = getIntent().getExtras();
			
			int index = -1;
			
			if(bundle != null) {
				// -1 means no extra was given; the pager then stays on page 0.
				index = bundle.getInt("index_position", -1);
			}
			
			if(index != -1) {
				// false jumps without the smooth scroll animation.
				this.pager.setCurrentItem(index, false);
			}			
		}
		
		LinearLayout adLayout = 
				(LinearLayout) this.findViewById(R.id.contentAdLayout);
		
		AdHelper.showBanner(this, adLayout, AdSettings.Placement.CONTENT);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; a receiver left registered would leak this
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Reads the same key as onCreate, again defaulting to true.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if(outState != null) {
			// Restored by onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// Items are removed after inflation because the menu resource always contains them.
		if(menu != null) {
			// Remove captions item if captions are turned off by default.
			if(!this.captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			
			if(!this.wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if(shareEnabled) {
			// Share is added in code rather than inflated so that it only exists when shareEnabled
			// is set.
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			
			if(item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				
				if(item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.captions:
        	// The new state becomes the default for pages created later through getItem.
        	this.captionsVisible = !this.captionsVisible;
        	
        	/*
        	 * Change state of captions for the currently
        	 * selected fragment so we get a fade animation effect.
        	 */
        	final int currentItem = this.pager.getCurrentItem();
        	this.updateFragmentCaptions(
        			currentItem, 
        			this.captionsVisible, 
        			true);
        	
        	/*
        	 * Change the other fragments without animation.
        	 */
        	for(int i = 0; i < this.pagerAdapter.getCount(); i++) {
				WeakReference<Fragment> ref =
						this.pagerAdapter.fragmentRefs.get(i);
				PhotoViewerFragment frag = (PhotoViewerFragment) 
					(ref != null ? ref.get() : null);
				if(i != currentItem && frag != null) {
					frag.setCaptionsVisible(this.captionsVisible, false);
				}
        	}
        	return true;
        case R.id.share:
        	this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
            return true;
        // Permission is checked first; the wallpaper is set now or after the user grants it.
        case R.id.set_as_wallpaper:
			this.setWallpaperWithPermission();
            return true;

        default:
        	return super.onOptionsItemSelected(item);
        }
    }
	
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if(this.wallpaperEnabled) {
			// Entries are told apart by group id (1 wallpaper, 3 share) because all of them use
			// item id 0; onContextItemSelected switches on the group.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if(this.shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;

		final int currentItem = this.pager.getCurrentItem();
		if(currentItem != -1) {
			switch(item.getGroupId()) {
			case 1:
				// Set as wallpaper
				if(this.wallpaperEnabled) {
					this.setWallpaperWithPermission();
				}
				result = true;
				break;
			// Group 2 is consumed without an action; no entry in this activity adds it.
			case 2:
				result = true;
				break;
			case 3:
				// Share / send to...
				if(this.shareEnabled) {
					Intent shareIntent = this.createShareIntent(currentItem);
					if(shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				result = true;
				break;
			}
		}

		// Unknown groups are passed to the superclass so other context menus still work.
		if(result == false) {
			result = super.onContextItemSelected(item);
		}

		return result;
    }
	
	/**
	 * Requests the write storage permission if it is not granted yet,
	 * otherwise sets the current photo as wallpaper.
	 */
	private void setWallpaperWithPermission()
	{
		this.permissionRequestCode = 2;
		
	    if (ContextCompat.checkSelfPermission(this,
	            Manifest.permission.WRITE_EXTERNAL_STORAGE)
	            != PackageManager.PERMISSION_GRANTED) {
	        
	        // Should we show an explanation?
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	
	            // Shown when the user has denied the permission before; the system request is only
	            // sent if they accept this dialog.
	            String message = getString(R.string.file_save_permission_request);
	
	            DialogInterface.OnClickListener listener = 
	            		new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:
	
		                // Show the system permission request
		                ActivityCompat.requestPermissions(Gallery141455_Content.this,
		                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                        permissionRequestCode);
	
		                break;
	
		            default:
		                break;
		            } //end switch
				}
	            };
	            
				// Yes and No share one listener; only BUTTON_POSITIVE triggers the request, so No
				// leaves the wallpaper unset.
				AlertDialog alertDialog = new
						AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.yes, listener)
									.setNegativeButton(android.R.string.no, listener)
									.create();
				
				alertDialog.show();
		        // Returning here leaves the rest of the flow to onRequestPermissionsResult.
		        return;
	        }
	
	        // No explanation needed, we can request the permission.
	
	        ActivityCompat.requestPermissions(this,
	                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                2);
	    } else {
			// Already granted, so the current page is used at once.
			setAsWallpaper(pager.getCurrentItem());
	    }
		
	}
		
	@Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the code passed in setWallpaperWithPermission.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            		// Uses the page shown when the result arrives, which is also the page from the
            		// request because the permission dialog covers the pager.
            		setAsWallpaper(pager.getCurrentItem());

            	}
                return;
            }

            default:
                // Any other request code is left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

	/**
	 * Copies the photo located at position to externalPath. If file with name
	 * already exists, a number will be appended.
	 * @param position Index of photo copy.
	 * @param toWallpaper If true, the copy is named "wallpaper".
	 * @return The fileUri copied to.
	 */
	private Uri copyImageToPictures(int position, boolean toWallpaper)
	{
		// Stays null when the photo path is empty or no target file can be named, and that null is
		// what the method returns.
		File newImageFile = null;
		Uri newImageFileUri = null;
		
		String photoPath = getPhotoPath(position);
		if(photoPath != "") {
			Uri imageFileUri = Uri.parse(photoPath);
			
			if(imageFileUri != null) {

				String extension, filename;
				// The asset path's last segment, e.g. "Gallery141455/.../cat.png" gives "cat.png".
				String imageName = imageFileUri.getLastPathSegment();

				// The extension keeps its dot, e.g. "cat.png" gives ".png"; a name without a dot has none.
				extension = imageName != null && imageName.contains(".")
						? imageName.substring(imageName.lastIndexOf(".")) : "";
				
				// Wallpaper copies are named "wallpaper" plus the source extension, e.g.
				// "wallpaper.png", or "wallpaper.jpg" when the name is empty.
				if(toWallpaper) {
					if(imageName != null && !"".equals(imageName)) {
						extension = imageName.contains(".")
								? imageName.substring(imageName.lastIndexOf(".")) : "";
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if(imageName != null && !"".equals(imageName)) {
						filename = imageName;
					} else {
						filename = "image";
						extension = ".jpg";
					}
				}
				
				File externalPath;
				// FROYO added getExternalStoragePublicDirectory; older releases build the same
				// Pictures path by hand.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					externalPath = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Pokemon Mega Wallpaper");
				} else {
					externalPath = new File(Environment.getExternalStorageDirectory() 
							+ File.separator + "Pictures" + File.separator + "Pokemon Mega Wallpaper");
				}
				
				// Creates the whole folder chain on first use so the copy below has a parent
				// directory.
				if(!externalPath.exists()) {
					externalPath.mkdirs();
				}
				
				String externalPathStr = externalPath.getAbsolutePath();
				String newImageUri = null;

				if(externalPathStr != null) {
					// Picks a name that no existing file uses, so earlier copies are never
					// overwritten.
					newImageUri = uniqueFileUrl(externalPathStr, filename, extension);
				}

				if(newImageUri != null) {
					newImageFileUri = Uri.parse(newImageUri);
					if(newImageFileUri != null) {
						newImageFile = new File(newImageFileUri.getPath());
					}
				}

				if(newImageFile != null) {
					try {
						// AssetFileDescriptor.openFd throws IOException when the asset cannot be
						// opened as a descriptor; that lands in the catch below.
						AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(fd, newImageFile);
						
						// The media scanner broadcast makes the new file visible to MediaStore and
						// gallery apps.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageFileUri);

						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Removes the partly written copy before telling the user.
						newImageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}
			}
		}
		
		return newImageFileUri;
	}	

	private static String uniqueFileUrl(String storePath, String filename, String extension)
	{
		String result = null;
		int count = 0;
		String full_filename = filename + extension;
		File file = new File(storePath, full_filename);

		while(file != null && file.exists())
		{
			count++;
			full_filename = filename + count + extension;
			file = new File(storePath, full_filename);
		}

		if(file != null)
		{
			result = "file://" + storePath + File.separator + full_filename;
		}

		return result;
	}

	/**
	 * Reads a file from assets into a file on local storage
	 * 
	 * @param fd the FileDescriptor of the asset
	 * @param file the file to be copied into
	 * @throws IOException
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File file)
			throws IOException {
		// Copies in 8 KB chunks until read returns -1; IOExceptions are logged and rethrown so
		// copyImageToPictures can delete the file and show its toast.
		BufferedInputStream reader = null;
		BufferedOutputStream writer = null;
		try {
			byte[] buff = new byte[8192];
			int len;
			reader = new BufferedInputStream(fd.createInputStream());
			writer = new BufferedOutputStream(new FileOutputStream(file));
			while ((len = reader.read(buff)) != -1) {
				writer.write(buff, 0, len);
			}
			reader.close();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closes the streams again on the error path; closing an already closed buffered
			// stream does nothing.
			try {
				if (reader != null) {
					reader.close();
				}
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Instantiates and returns a share chooser intent for photo at position,
	 * or null if share functionality is disabled.
	 * @param position Index of the photo to create the share intent for.
	 * @return Share chooser intent or null
	 */
	private Intent createShareIntent(int position)
	{
		// Returns null when sharing is off or the position has no photo; otherwise a chooser
		// around an ACTION_SEND intent.
		Intent intent = null;
		
		if(this.shareEnabled) {
			
			Intent sendIntent = null;
			
			if(this.shareEnabled) {
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				String photoPath = getPhotoPath(position); 
				if(photoPath != "") {
					// The stream is a content URI of the app's asset provider followed by the
					// asset path, so the receiving app reads the photo through that provider
					// instead of a file.
					sendIntent.putExtra(Intent.EXTRA_STREAM, 
							Uri.parse("content://com.mivorio.dev697128.app774147.provider.FileAssetProvider/" + photoPath));
				} else {
					sendIntent = null;
				}
			}
			
			if(sendIntent != null) {
				intent = Intent.createChooser(sendIntent, 
						getString(R.string.share_using));
			}
		}

		return intent;
	}
	
	/**
	 * Returns the path to photo at position.
	 * @param position Index of the photo to return the path for.
	 * @return Empty string or the path to the photo.
	 */
	private String getPhotoPath(int position) {
		// Re-reads the file array on every call, so the result always matches what the adapter
		// pages show.
		Resources res = getResources();
		String[] photoFiles = res.getStringArray(R.array.Gallery141455_photo_files);
		String photoPath = "";

		// Out-of-range positions and blank entries both give "", e.g. position 5 in a 5-entry
		// array.
		if(position >= 0 && position < photoFiles.length) {
			String photoFile = photoFiles[position];
			if(!"".equals(photoFile)) {
				// The same asset folder prefix is used by PhotoPagerAdapter.getItem.
				photoPath = "Gallery141455/gallery_774147_697128_141455/" + photoFile;
			}
		}
		
		return photoPath;
	}
	
	/**
	 * Sets the photo at position as wallpaper, directly through
	 * WallpaperManager on SDK levels below 9, otherwise through a
	 * "set as" chooser with WallpaperManager as fallback.
	 * @param position Index of photo to set as wallpaper.
	 */
	private void setAsWallpaper(int position) {
		if(this.wallpaperEnabled) {
			/*
			 * Set directly using WallpaperManager below SDK 9.
			 */
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD 
					&& !WallpaperHelper.forceChooser()) {
				// Below SDK 9 the asset is streamed straight to WallpaperManager unless
				// WallpaperHelper.forceChooser() asks for the chooser.
				String photoPath = getPhotoPath(position);
				
				if(photoPath != "") {
					try {
						// Set before setStream because setting the wallpaper sends the
						// wallpaper-changed broadcast that WallpaperSetReceiver is waiting for.
						wallpaperPending = true;

						InputStream input = getResources().getAssets().open(photoPath);
						try {
							WallpaperManager wpm = WallpaperManager.getInstance(Gallery141455_Content.this);
							wpm.setStream(input);
						} finally {
							// The asset stream is closed whether or not setStream succeeds.
							input.close();
						}
						
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				/*
				 * Copy the photo to the pictures folder and offer it through a chooser.
				 */
				if(this.wallpaperEnabled) {
					final String photoPath = getPhotoPath(position);
					
					if(photoPath != "") {
						Uri newWallpaperImageFileUri = 
								this.copyImageToPictures(position, this.wallpaperEnabled);
						
						Uri contentUri = null;
						File imageFile = new File(newWallpaperImageFileUri.getPath());
						String imagePath = imageFile.getAbsolutePath();
						
						// Looks up an existing MediaStore row for the copied file by its absolute
						// path, e.g. id 42 gives the external images URI with "/42" appended.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { imagePath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(
                            		cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(
                            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                            		String.valueOf(id));

                        } else if (imageFile.exists()) {
                            // With no row found, a new one is inserted for the file if it exists
                            // on disk.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);

                            contentUri = getContentResolver().insert(
                            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if(contentUri != null) {
    						// ACTION_ATTACH_DATA is the platform's "set as" action; the read and
    						// write grants let the chosen app open the MediaStore URI.
    						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

    						intent.setDataAndType(contentUri, "image/*");
    						intent.putExtra("mimeType", "image/*");

    						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
    								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

    						Intent chooser = Intent.createChooser(intent, 
    								this.getString(R.string.set_as_chooser_title));

    						// NEW_TASK lets the chooser start its own task.
    						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    						// Handle the case where no app accepts the intent.
    						try {
    							
    							getActivityTitleForAnalytics();
    							
    							startActivity(chooser);
    						} catch(ActivityNotFoundException ex) {
    							// When no app accepts the intent, WallpaperHelper's fallback is
    							// shown if it has one; otherwise the asset is set directly as on
    							// older SDKs.
    							if(WallpaperHelper.hasFallback()){
    								WallpaperHelper.showFallback(this);
    							} else {
    								try {
	    								if(photoPath != "") {
	    									try {
	    										wallpaperPending = true;
	    	
	    										InputStream input = getResources().getAssets().open(photoPath);
	    										try {
	    											WallpaperManager wpm = WallpaperManager.getInstance(Gallery141455_Content.this);
	    											wpm.setStream(input);
	    										} finally {
	    											input.close();
	    										}
	    										
	    										getActivityTitleForAnalytics();
	    									} catch (IOException e) {
	    										wallpaperPending = false;
	    		    							Toast.makeText(this, R.string.failed_to_set_wallpaper, 
	    		    									Toast.LENGTH_LONG).show();
	    									}
	    								}
    								} catch(NullPointerException e) {
    									
    								}
    							}
    						}
                        }
					}
				}
			}
		}
	}
	
    /**
     * Updates captions state for the fragment at position. Calls
     * {@link PhotoViewerFragment#setCaptionsVisible(boolean, boolean)} if fragment exists.
     */
    private void updateFragmentCaptions(int position, 
    		boolean visible, boolean animate) {
    	// Positions outside the adapter's range are ignored, e.g. position + 1 from onPageScrolled
    	// on the last page.
    	if(position >= 0 && position < this.pagerAdapter.getCount()) {
    		// instantiateItem returns the page's existing fragment or creates one through getItem,
    		// and records it in fragmentRefs.
    		PhotoViewerFragment fragment = (PhotoViewerFragment) 
        		this.pagerAdapter.instantiateItem(
        				this.pager, 
        				position);
    		if (fragment != null) {
            	fragment.setCaptionsVisible(visible, animate);
            } 
    	}
    }
    
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Keeps both the page being left and the page coming into view in the current caption
		// state while dragging, e.g. position 3 updates pages 3 and 4.
		this.updateFragmentCaptions(position, this.captionsVisible, false);
		this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		 this.pager.e = null;
		 
		// Without animation; only the captions menu toggle fades the current page.
		this.updateFragmentCaptions(position, this.captionsVisible, false);
	}

	/**
	 * Displays a toast notification confirming that wallpaper was set successfully
	 * if wallpaperPending is true.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		/**
		 * Fires on any wallpaper change, but shows the toast only while this activity has a change
		 * pending.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, 
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Pages come from the three parallel photo arrays; fragmentRefs maps each position to a weak
	 * reference so destroyed fragments can still be garbage collected.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Only the files array sets the page count; the titles and captions arrays must have at
		 * least as many entries or getItem throws ArrayIndexOutOfBoundsException.
		 */
		@Override
		public int getCount() {
			Resources res = getResources();
			return res.getStringArray(R.array.Gallery141455_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			PhotoViewerFragment fragment = null;
			Resources res = getResources();

			if(res != null) {
				String[] array = res.getStringArray(R.array.Gallery141455_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery141455_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery141455_photo_captions);

				if(array != null && titles != null && captions != null) {
					String photoFile = "Gallery141455/gallery_774147_697128_141455/" + array[position];
					String titleTxt = titles[position];
					String captionTxt = captions[position];
					// The current captionsVisible value is passed at creation, so pages built
					// after a toggle start in the new state.
					fragment = PhotoViewerFragment.newInstance(photoFile, titleTxt, 
							captionTxt, captionsVisible, adHelper);
				}
			}

			return fragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Clears the reference but keeps its map key, so later lookups for this position get a
			// reference whose get() is null.
			super.destroyItem(container, position, object);
			
			WeakReference<Fragment> ref =
					this.fragmentRefs.get(position);
			
			if(ref != null) {
				ref.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			PhotoViewerFragment fragment = (PhotoViewerFragment) item;
			
			if(item != null) {
				WeakReference<Fragment> ref =
						this.fragmentRefs.get(position);
				
				if(ref != null) {
					ref.clear();
				}
				
				// Replaces any older reference so the map points to the fragment the pager now
				// shows.
				this.fragmentRefs.put(position, 
						new WeakReference<Fragment>(fragment));
			}

			return item;
		}
	}
	
}
