/*
 * Lets the user pick an image, crop it inside a selection rectangle, save the crop as a JPEG and
 * return that file's URI to the caller with result code 6. editForImage starts the screen with
 * extras, and onCreate reads them into _width, _height, edit_rect and __identifier and may open
 * the picker. onActivityResult loads a picked file into the ImageEditor and keeps its base name in
 * default_file_name. onComplete then snapshots the editor, writes the file under that name and
 * finishes.
 */
package cn.evvoto.cateringsaas_tablet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.evvoto.uicomponent.ImageEditor;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils.UriUtils;
import cn.evvoto.utils._Utils;

import java.io.File;

public class ImageEditorActivity extends BaseActivity {
    /**
     * Used only for the runtime permission request, not for any activity result.
     */
    private static final int REQUEST_CODE = 10001;
    private final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private int _width=0;
    private int _height=0;
    private String __identifier=null;
    private boolean edit_rect = false;
    /**
     * The context must be a BaseActivity or the cast throws; the extra keys must match the ones
     * onCreate reads, and the 6 matches the result code set in onComplete.
     */
    public static void editForImage(Activity context, String identifier, String title_text,int w,int h,boolean select_image,boolean custom_size) {
        BaseActivity.showWithArgsForResult(6,
                    (BaseActivity)context, ImageEditorActivity.class,
                    "title_text", title_text,
                    "width",w,
                    "height",h,
                    "pick_image", select_image,
                "custom_size", custom_size,
                    "identifier", identifier);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);

        // Runtime permissions exist from API 23; each denied permission triggers a request for the
        // whole array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(
                        getActivity().getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE);
                }
            }
        }

        boolean select_image = false;

        // Without "title_text" no extras are read, so the size stays 0x0, identifier null, no
        // picker opens and custom_size is false.
        if(hasArg("title_text")){
            getStringArg("title_text");
            select_image = getBooleanArg("pick_image");
            _width = getIntArg("width");
            _height = getIntArg("height");
            __identifier = getStringArg("identifier");
            edit_rect = getBooleanArg("custom_size");
        }

        // The picker's answer arrives in onActivityResult; the editor is first set up with a null
        // image path and the requested rectangle.
        if(select_image){
            _Utils.showImagePicker(getActivity());
        }

        ((ImageEditor)findViewById(R.id.imageEditor1)).setSelectRect(null, _width, _height, edit_rect);

        findViewById(R.id.editComplete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplete(v);
            }
        });

    }


    @Override
    public void onBackPressed() {
        // No result is set here, so the caller receives the default cancelled result.
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Base name of the picked file, cut at the first dot, e.g. "photo.large.png" gives "photo"; it
     * names the saved JPEG.
     */
    private String default_file_name = null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results under codes 1 and 2 are handled alike, and resultCode is not checked.
        switch(requestCode){
            case 1:
            case 2:
                ImageEditor editor = (ImageEditor)findViewById(R.id.imageEditor1);
                if (data != null) {
                    Uri uri = data.getData();
                    if (data != null) {
                        String path = UriUtils.getFileAbsolutePath(getActivity(), uri);
                        // An unresolvable URI leaves the editor showing whatever it had before.
                        if(path!=null) {
                            File fd = new File(path);
                            default_file_name    = fd.getName();
                            int s = default_file_name.indexOf('.');
                            if(s!=-1){
                                default_file_name = default_file_name.substring(0,s);
                            }
                            editor.setSelectRect(path,_width,_height,edit_rect);
                            editor.postInvalidate();
                        }
                    }
                } else {
                    // A cancelled pick with no image already loaded closes the screen, since there
                    // is nothing to edit.
                    if(!editor.isSetImage()){
                        finish();
                    }
                }
                break;
        }
        // Every request code, handled or not, is passed on to the base class.
        super.onActivityResult(requestCode,resultCode,data);
    }

        public void onComplete(View v){
            ImageEditor editor = (ImageEditor)findViewById(R.id.imageEditor1);
            // A null snapshot means no image is loaded; a 2-second "No image selected" notice is
            // shown and the screen stays open.
            Bitmap result = editor.getSnapBitmap();
            if(result==null){
                ProgressView pv = ProgressView.showWait(this,2000);
                pv.showResult(true,false);
                pv.setTitleText("未选择图片!");
                return;
            }

            if(default_file_name==null){
                default_file_name = "tmp_image";
            }
            // A repeated name overwrites the earlier file, e.g. "photo.png" is always saved as
            // photo.jpg in the storage root.
            File file = new File(_Utils.getStorageRootPath(getActivity()), default_file_name+".jpg");
            // On a failed write a retry notice is shown and the screen stays open.
            if(_Utils.saveBitmap(result,file.getPath())==false){
                ProgressView pv = ProgressView.showWait(this,2000);
                pv.showResult(true,false);
                pv.setTitleText("发生错误，请再试一次!");
            }else{
                Intent intent = new Intent();
                intent.setData(Uri.fromFile(file));
                intent.putExtra("identifier", __identifier);
                // The identifier is echoed back so the caller can tell which request this image
                // answers.
                setResult(6, intent);
                finish();
            }
        }

    }
