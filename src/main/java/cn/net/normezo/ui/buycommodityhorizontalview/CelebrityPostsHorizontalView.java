/*
 * Shows a star's header (name, title line, ranking, portrait and flower count) above a horizontal
 * row of that star's posts. setData stores the StarInfo2 in post, hands its posts to the
 * CelebrityPostsAdapter and fills the header from its Star. The praise button and taps on post
 * rows both read that stored post. setFlowers can update the flower count later without another
 * setData.
 */
package cn.net.normezo.ui.buycommodityhorizontalview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.CelebrityPostsAdapter;
import cn.net.normezo.activity.post.entity.StarInfo2;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.eng.Star;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.ui.MyImageView;
import cn.net.normezo.util.ScreenUtil;

public class CelebrityPostsHorizontalView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private MyImageView authorImage;

    private TextView nameView;

    private TextView titleView;

    private TextView rankingView;

    private Button praiseButton;

    private RecyclerView recyclerView;

    private CelebrityPostsAdapter adapter;

    public interface OnPraiseClickListener {

        public void onPraiseClick(Star star);

    }

    private OnPraiseClickListener praiseListener;

    public void setOnPraiseClickListener(OnPraiseClickListener listener) {
        this.praiseListener = listener;
    }

    /**
     * Last value given to setData. While it is null, both click paths do nothing.
     */
    private StarInfo2 post;

    /**
     * Width and height in pixels for the portrait. The one-argument constructor replaces the
     * initial 100 with 100dp converted to pixels; the two-argument constructor keeps 100.
     */
    private int imageSize = 100;

    public CelebrityPostsHorizontalView(Context context) {
        super(context);
        imageSize = ScreenUtil.dip2px(context, 100.0F);
        init(context);
    }

    public CelebrityPostsHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // View.inflate with this as root attaches the layout to this view, so bindViews can call
        // findViewById on this view directly.
        bindViews(View.inflate(context, R.layout.view_posts_info_celebrity_item, this));
        // Must come after bindViews, which creates the adapter that this attaches.
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.view_celebrity_recyclerView);
        titleView = (TextView) findViewById(R.id.view_celebrity_posts_tv_title);
        nameView = (TextView) findViewById(R.id.view_celebrity_posts_tv_name);
        rankingView = (TextView) findViewById(R.id.view_celebrity_posts_tv_ranking);
        praiseButton = (Button) findViewById(R.id.view_celebrity_posts_bt_praise);
        authorImage = (MyImageView) findViewById(R.id.view_celebrity_posts_iv_author);

        // The context must be an Activity; any other Context fails this cast during construction.
        adapter = new CelebrityPostsAdapter((Activity) context);
        praiseButton.setOnClickListener(this);
        // adapterCallback is set by a field initializer, which Java runs after super() and before
        // the constructor body calls init, so it is already non-null here.
        adapter.setOnItemClickListener(adapterCallback);
    }

    private CelebrityPostsAdapter.OnItemClickListener adapterCallback = new CelebrityPostsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick() {
            // Taps before setData, or when the star is null, do nothing, as in setData.
            if (post != null && post.getStar() != null) {
                Navigator.showStarPage(getContext(), post.getStar().getName());
            }
        }
    };

    public void setData(StarInfo2 starInfo) {
        post = starInfo;
        // starInfo must not be null. Its posts reach the adapter even when the star below is null.
        adapter.setData(starInfo.getPosts());

        Star star = starInfo.getStar();
        // Without a star, the header keeps whatever an earlier call put there.
        if (star != null) {
            //设置明星名，认证信息，头像，榜位
            nameView.setText(star.getName());
            // The celebrity_acc format takes the star's name and then its post count; ranking
            // takes its order. Both numbers are passed as strings.
            titleView.setText(String.format(getContext().getString(R.string.celebrity_acc), star.getName(), String.valueOf(star.getPosts())));
            ImageLoaderUtil.displayResized(authorImage, star.getImg(), imageSize, imageSize, ImageLoaderUtil.LoadMode.PORTRAIT);
            String rankingString = String.format(getContext().getString(R.string.ranking), String.valueOf(star.getOrder()));
            rankingView.setText(rankingString);
            //设置按钮数值
            praiseButton.setText(String.valueOf(starInfo.getStar().getFlowers()));
        }
    }

    public void setFlowers(int flowers) {
        // Only the button text changes; post keeps the count it had from setData.
        praiseButton.setText("" + flowers);
    }

    @Override
    public void onClick(View v) {
        if (post != null && praiseListener != null) {
            // Passes the stored star, which is null if setData received a StarInfo2 without one.
            praiseListener.onPraiseClick(post.getStar());
        }
    }

}
