/*
 * Handles the results of pickers whose request codes are 0 and 2; the home layout and the options
 * menu are also set up here. For request 0 it reads the picked video's file path from the
 * provider's _data column and then its _id. It uses that id to fetch a micro thumbnail from
 * MediaStore. When a thumbnail comes back, the bitmap and the path are left on UploadActivity's
 * static fields and the upload screen is started. Request 2 only logs the path.
 */
package com.sylevo.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;

public class MainActivity extends Activity
{
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        bitmap = null;
        // Request 0 can lead to the upload screen, request 2 only logs, and every other code is
        // ignored; the default label sitting between the cases does not change this.
        switch (requestCode)
        {
            case 0:
                System.out.println((new StringBuilder()).append(">>>>>> select video ").append(data).toString());
                // The returned Intent is read only after RESULT_OK, so a cancelled pick never
                // touches data.
                if (resultCode != RESULT_OK)
                    break;
                Uri uri = data.getData();
                // This first query asks for every column because only the _data string, the file
                // path, is needed from it.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToNext())
                {
                    String videoUrl = cursor.getString(cursor.getColumnIndex("_data"));
                    // The first cursor is closed here because the variable is reused for the
                    // second query just below.
                    cursor.close();
                    System.out.println((new StringBuilder()).append(">>>>>>> video url is ").append(videoUrl).toString());
                    ContentResolver cr = getContentResolver();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = false;
                    options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
                    // Only _id is requested; it is parsed as a long and passed as the video's
                    // MediaStore id to getThumbnail.
                    String filePathColumn[] = {
                        "_id"
                    };
                    cursor = cr.query(uri, filePathColumn, null, null, null);
                    // A null cursor or zero rows leaves bitmap null, so the upload screen is not
                    // opened.
                    if (cursor != null && cursor.getCount() != 0)
                    {
                        cursor.moveToFirst();
                        String id = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        if (id == null)
                            cursor.close();
                        else
                        {
                            cursor.close();
                            long ids = Long.parseLong(id);
                            // MICRO_KIND asks for the smallest thumbnail, decoded with the
                            // ARGB_8888, no-dither options set above.
                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, ids, MediaStore.Video.Thumbnails.MICRO_KIND, options);
                        }
                    }
                    else if (cursor != null)
                        cursor.close();
                    System.out.println((new StringBuilder()).append(">>>>>>> bitmap is ").append(bitmap).toString());
                    // The thumbnail and path are stored on UploadActivity's public statics, not in
                    // the Intent, and they stay there until the next pick overwrites them.
                    if (bitmap != null)
                    {
                        UploadActivity.pendingThumbnail = bitmap;
                        UploadActivity.pendingVideoPath = videoUrl;
                        Intent i = new Intent(this, UploadActivity.class);
                        startActivity(i);
                    }
                }
                break;

            default:
                break;

            case 2:
                if (resultCode != RESULT_OK)
                    break;
                Uri uri1 = data.getData();
                cursor = getContentResolver().query(uri1, null, null, null, null);
                if (cursor.moveToNext())
                {
                    String videoUrl = cursor.getString(cursor.getColumnIndex("_data"));
                    System.out.println((new StringBuilder()).append(">>>>>>> video url is ").append(videoUrl).toString());
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
                break;
        }
    
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
}
