/*
 * Shows a grid of local image files passed in through the launching intent and lets the user pick
 * from them, returning the choice as the activity result. Each visit destroys and re-initialises
 * the shared Universal Image Loader singleton, sizing it to cells a third of the screen wide, and
 * destroys it again on exit. When fromType is 1, taps toggle selection up to MAX_SELECT_IMG minus
 * yetSelect. Each selection is recorded twice: in mSelectMap by grid position, and in selectList
 * in tap order. The thumbnail strip reads selectList, and its cancel buttons replay a click on the
 * grid. Next returns selectList; any other fromType returns the first tapped path as "uri".
 */
package cn.net.normezo.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.ToastUtil;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityAlbumList extends Activity{
	
	private static final String TAG = ActivityAlbumList.class.getSimpleName();	
	
	/**
	 * Cap on the total number of images; the limit for this visit is this minus yetSelect, so with
	 * yetSelect 2 the user may pick 4.
	 */
	public static final int MAX_SELECT_IMG = 6;
	
	private GridView gridView;
	
	/**
	 * One third of the screen width in pixels, also passed as the loader's maximum width and
	 * height for cached images.
	 */
	private int imgWidth;
	
	/**
	 * Plain file-system paths (no scheme) from the "imgData" extra; a grid position indexes
	 * straight into this list.
	 */
	private ArrayList list;
	
	private String folderName;
	
	private AlbumImgAdapter adapter;
	
	private ImageLoader imageLoader;
	
	private int fromType; // 区分从何处进入图片列表，1：发新贴，2：头像

	private Button btnNext;  // 下一步
	
	/**
	 * Selections in tap order; each map holds "index" (the Integer grid position) and "img" (the
	 * path). The thumbnail adapter shares this same list, so the strip shows picks in tap order.
	 */
	private ArrayList<HashMap<String,Object>> selectList;
	
	private HorizontalScrollView thumbLayout;
	
	private GridView thumbView;
	
	private SelectImgAdapter thumbAdapter;
	
	/**
	 * Grid position to selected flag, read by getView to redraw marks on recycled cells;
	 * deselected positions stay in the map with false rather than being removed.
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	
	/**
	 * Number of images already chosen elsewhere, from the "yetSelect" extra (default 0); it
	 * shrinks this visit's limit.
	 */
	private int yetSelect;
	
	/**
	 * Builds a new options object on each call: a placeholder while loading or for an empty uri,
	 * disk caching, EXIF orientation and power-of-two subsampling. RGB_565 uses 2 bytes per pixel
	 * instead of 4. Not resetting the view keeps the old bitmap in a recycled cell until the new
	 * one arrives.
	 */
	private DisplayImageOptions getGlobalOptions(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_img)
                .showImageForEmptyUri(R.drawable.ic_default_img)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
		return options;		
	}
	
	/**
	 * Caps cached images to the given size and decodes with 3 threads below normal priority in
	 * FIFO order. It keeps only one size per image in memory and uses a 1 MiB LRU memory cache.
	 * The downloader gets a 5 s connect and 30 s read timeout.
	 */
	private ImageLoaderConfiguration getGlobalImageLoaderConfiguration(Context context, int maxImageWidth, int maxImageHeight){
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
         .discCacheExtraOptions(maxImageWidth, maxImageHeight, null)
         .diskCacheExtraOptions(maxImageWidth, maxImageHeight, null)
         .memoryCacheExtraOptions(maxImageWidth, maxImageHeight)
         .threadPoolSize(3)
         .threadPriority(Thread.NORM_PRIORITY - 1)
         .tasksProcessingOrder(QueueProcessingType.FIFO)
         .denyCacheImageMultipleSizesInMemory()
         .memoryCache(new LruMemoryCache(1 * 1024 * 1024))
         .memoryCacheSizePercentage(13)
         .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
         .imageDecoder(new BaseImageDecoder(true))
         .writeDebugLogs()
         .build();
		 return config;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The no-title feature has to be requested before setContentView, or the window raises an
    	// error.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        SysApplication.getInstance().addActivity(this);
        
        DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);		
		// For example, a 1080-pixel-wide screen gives 360-pixel cells.
		imgWidth = metric.widthPixels/3;       	
    	// Create global configuration and initialize ImageLoader with this configuration    	  
    	try {
    		// init on an already initialised ImageLoader keeps its old configuration, so it is
    		// destroyed first; any failure here is ignored.
    		ImageLoader.getInstance().destroy();
        } catch (Exception e) {
        	
    	}
    	imageLoader = ImageLoader.getInstance(); 
    	imageLoader.init(getGlobalImageLoaderConfiguration(this, imgWidth, imgWidth));           
        
        yetSelect = getIntent().getIntExtra("yetSelect", 0);
        
        fromType = getIntent().getIntExtra("fromType", 1);
        
        Bundle bundle = getIntent().getExtras();
        folderName = bundle.getString("folderName");
        list = bundle.getParcelableArrayList("imgData");
        
        ((TextView)findViewById(R.id.title)).setText(R.string.album_ImgListTitle);
        
        CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup), this);
        
        gridView = (GridView)findViewById(R.id.gallery_grid);
        adapter = new AlbumImgAdapter(list);        
        gridView.setAdapter(adapter);        
        
        selectList = new ArrayList<HashMap<String,Object>>();
        thumbLayout = (HorizontalScrollView)findViewById(R.id.thumbLayout);
        thumbView = (GridView)findViewById(R.id.thumbView);
        // One column per possible pick keeps every thumbnail in a single row inside the horizontal
        // scroll view.
        thumbView.setNumColumns(MAX_SELECT_IMG);
        thumbAdapter = new SelectImgAdapter(selectList);
        thumbView.setAdapter(thumbAdapter);
        
        btnNext = (Button)findViewById(R.id.next);
        if(fromType == 1) {        	
            btnNext.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {    				
    				// The "list" extra holds a one-element outer list whose only entry is
    				// selectList, the same shape ActivityPhotograph builds for a camera shot.
    				ArrayList bundleList = new ArrayList();
                    bundleList.add(selectList);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("list", bundleList);
                    
    				Intent intent = new Intent();
    				intent.putExtras(bundle);
    				
    				setResult(200, intent);            		 
    	 
    		    	finish();
    			}
    		});
            
            // Next only appears in multi-pick mode.
            btnNext.setVisibility(View.VISIBLE);
        
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override
    			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {					
    							
            		// Deselect: clear the flag, then drop the selectList entry whose index equals
            		// this position. The index is stored as an Object, so it is read back through
            		// toString and parseInt.
            		if(mSelectMap.containsKey(position) && mSelectMap.get(position)) {// 已选中	
            			mSelectMap.put(position, false);
            			
            			int len = selectList.size();
            			for(int i = 0; i < len; i++) {            				
            				if(Integer.parseInt(selectList.get(i).get("index").toString()) == position) {       					
            					selectList.remove(i);
            					break;
            				}            				
            			}
            			// the item view is null when the cell is scrolled out of sight
            			if (view != null) {
            				view.findViewById(R.id.shade).setVisibility(View.GONE);
            				view.findViewById(R.id.mark).setVisibility(View.GONE);
            			}
            		} else {     			            		
	            		// At the limit, e.g. 4 picks when yetSelect is 2, a further tap only shows
	            		// a toast and returns without changing any state.
	            		if(selectList.size() >= MAX_SELECT_IMG - yetSelect) {
	            			ToastUtil.showMessage(ActivityAlbumList.this, "最多选择" + (MAX_SELECT_IMG - yetSelect) + "张图片");
	            			return;
	            		}
	                   	HashMap<String,Object> map = new HashMap<String,Object>();
	            		map.put("index", position);
	            		map.put("img", list.get(position).toString()); 
	            		selectList.add(map);
	            		mSelectMap.put(position, true);
	            		// The tapped cell's overlays are switched on directly, so the grid is not
	            		// rebound.
	            		view.findViewById(R.id.shade).setVisibility(View.VISIBLE);
	        			view.findViewById(R.id.mark).setVisibility(View.VISIBLE);
            		}
            		
            		// With 3 picks out of 4 the button reads "下一步(3/4)". With none it resets, is
            		// disabled, and the thumbnail strip is hidden.
            		int len = selectList.size();
            		if(len > 0) {
            			btnNext.setText(String.format("下一步(%1$d/%2$d)", len, (MAX_SELECT_IMG - yetSelect)));
            			btnNext.setEnabled(true);
            			thumbLayout.setVisibility(View.VISIBLE);
            		} else {
            			btnNext.setText("下一步");
            			btnNext.setEnabled(false);
            			thumbLayout.setVisibility(View.GONE);
            		}
            		// The strip shares selectList, so it only needs a refresh after every add or
            		// remove.
            		thumbAdapter.notifyDataSetChanged();
            	}    		
            });
        } else {        	
        	// Single-pick mode: the first tap returns that path under "uri" with result 200 and
        	// closes the screen.
        	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {                   
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {					
                	Intent intent = new Intent();					
        			intent.putExtra("uri", list.get(position).toString());
        			
        			setResult(200, intent);
        			
        			finish();
                }
            });        
        }       
    }
   
	/**
	 * Binds each path to a grid cell and draws its selected state from mSelectMap.
	 */
	public class AlbumImgAdapter extends BaseAdapter {
		private ArrayList<String> list;
		
		public AlbumImgAdapter(ArrayList list) {
			this.list = list;
		}
	
	    public final class ViewHolder{  
	        public ImageView img;
	        public ImageView mark;
	        public View shade; 
	    }  
	    
	    @Override 
	    public int getCount() {
	        return list.size();
	    }
	
	    @Override
	    public Object getItem(int position) {
	        return list.get(position);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        // The position doubles as the id; the thumbnail cancel handler passes it to
	        // performItemClick.
	        return position;
	    }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
	        if (convertView == null) {  
	            holder = new ViewHolder();   
	            convertView = getLayoutInflater().inflate(R.layout.img_album_item, null);
	            holder.img = (ImageView)convertView.findViewById(R.id.image);
	            holder.mark = (ImageView)convertView.findViewById(R.id.mark); 
	            holder.shade = convertView.findViewById(R.id.shade);
	            convertView.setTag(holder);
	        }
	        else {  
	            holder = (ViewHolder)convertView.getTag();  
	        }
	        // Both branches set visibility because a recycled cell may still show a previous
	        // cell's selection.
	        if(mSelectMap.containsKey(position) && mSelectMap.get(position)) {
	        	holder.mark.setVisibility(View.VISIBLE);
	        	holder.shade.setVisibility(View.VISIBLE);
	        } else {
	        	holder.mark.setVisibility(View.GONE);
	        	holder.shade.setVisibility(View.GONE);
	        }
	        String imgPath = list.get(position);
	        // The ImageView tag holds the path it last requested, so rebinding a cell to the same
	        // path skips a reload and avoids flicker.
	        if (!imgPath.equals(holder.img.getTag())) {
		        imageLoader.displayImage("file://" + list.get(position), holder.img, getGlobalOptions());
		        holder.img.setTag(imgPath);
	        }
	        return convertView;
		}		
	}
	
   /**
    * Shows selectList as a strip of thumbnails; each thumbnail's cancel button deselects that
    * image through the main grid.
    */
   public class SelectImgAdapter extends BaseAdapter {
	
	    private ArrayList<HashMap<String,Object>> list;
	    
	    public SelectImgAdapter(ArrayList<HashMap<String,Object>> list) {
	    	this.list = list;
	    }
	    
	    public final class ViewHolder{  
	        public ImageView img; 
	        public ImageView cancel;
	    }  
	    
	    @Override 
	    public int getCount() {
	        return list.size();
	    }
	
	    @Override
	    public Object getItem(int position) {
	        return list.get(position);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
	        if (convertView == null) {  
	            holder = new ViewHolder();   
	            convertView = getLayoutInflater().inflate(R.layout.selected_img_album_item, null);
	            holder.img = (ImageView)convertView.findViewById(R.id.thumbImg);  
	            holder.cancel = (ImageView)convertView.findViewById(R.id.cancel);
	            convertView.setTag(holder);
	        }
	        else {  
	            holder = (ViewHolder)convertView.getTag();  
	        }
	        // The listener is set again on every bind because a recycled cell now stands for a
	        // different position.
	        holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// child views are indexed relative to the first visible cell
					View item = gridView.getChildAt(Integer.parseInt(selectList.get(position).get("index").toString()) - gridView.getFirstVisiblePosition());
	    			// Example: grid index 10 with first visible position 8 gives child 2.
	    			// performItemClick runs the grid's own listener, so deselection stays in one
	    			// place.
	    			int calcPos = Integer.parseInt(selectList.get(position).get("index").toString());
	    			long itemId = adapter.getItemId(calcPos);
	    			gridView.performItemClick(item, calcPos, itemId);
				}	        	
	        });
	        String imgPath = (String)list.get(position).get("img"); 
	        if (!imgPath.equals(holder.img.getTag())) {
		        imageLoader.displayImage("file://" + imgPath, holder.img, getGlobalOptions());
		        holder.img.setTag(imgPath);
	        }
	        return convertView;
		}		
	}
	
   /**
    * Releases the loader singleton so the next visit can initialise it with its own configuration;
    * failures are ignored.
    */
   @Override
	public void onDestroy() {
		super.onDestroy();
		try {
			ImageLoader.getInstance().destroy();
        } catch (Exception e) {
        	
    	}
	}
}
