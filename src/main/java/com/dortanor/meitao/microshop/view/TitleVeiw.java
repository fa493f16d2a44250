/*
 * Title bar with a left text button, a right button and a title, whose background follows the
 * user's stored sex setting. All three children start invisible. Each setter that supplies text or
 * a listener makes its child visible, and onClick forwards taps to whichever listener was set
 * last.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;

public class TitleVeiw extends FrameLayout implements View.OnClickListener{
    
    private TextView leftBtn;
    private Button rightBtn;
    private TextView title_text;
    
	/**
	 * Public and can be assigned directly; the onLeftButton and onRightButton methods only set
	 * these fields, and a null value makes taps do nothing.
	 */
	public LeftButtonClickListener leftbuttonclicklistener;
	public RightButtonClickListener rightbuttonclicklistener;
    /**
     * Both shorter constructors chain to the three-argument one with a null attribute set and
     * style 0, so all setup happens there.
     */
    public TitleVeiw(Context context) {  
         this(context, null);  
    }  
  
    public TitleVeiw(Context context, AttributeSet attrs) {  
         this(context, attrs, 0);  
    }  
  
    public TitleVeiw(Context context, AttributeSet attrs, int defStyle) {  
         super(context, attrs, defStyle);         
         LayoutInflater inflater = (LayoutInflater) context  
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
         // 布局的加载  
         inflater.inflate(R.layout.view_title, this, true);  
        
         leftBtn = (TextView) findViewById(R.id.left_btn);  
         // INVISIBLE keeps each child's space in the layout until a setter shows it.
         leftBtn.setVisibility(View.INVISIBLE);
         leftBtn.setOnClickListener(this);
         
         rightBtn = (Button) findViewById(R.id.right_btn);  
         rightBtn.setVisibility(View.INVISIBLE);
         rightBtn.setOnClickListener(this);
         
         title_text = (TextView) findViewById(R.id.title_text);
         title_text.setVisibility(View.INVISIBLE);
         
         RelativeLayout titleview = (RelativeLayout)findViewById(R.id.rl_title_view);
         Sex sex =CuliuConfiguration.getInstance().getSex(getContext());
         // Only the girl and boy values change the color; any other value keeps the background
         // from the layout.
         if(sex==Sex.SEX_GIRL){
        	 titleview.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_girl));
         }else if(sex==Sex.SEX_BOY){
        	 titleview.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_boy));
         }
    }

    public void setTitle(String string){
    	title_text.setVisibility(View.VISIBLE);
    	title_text.setText(string);
    }
    public void setTitle(int stringId){
    	title_text.setVisibility(View.VISIBLE);
    	title_text.setText(stringId);
    }
    
   /**
    * Both buttons use INVISIBLE here, unlike hiddenRightButton(false), which uses GONE.
    */
   public void hiddenAllButton(){
	   leftBtn.setVisibility(View.INVISIBLE);
	   rightBtn.setVisibility(View.INVISIBLE);
   }
   /**
    * true makes the left button visible; false makes it INVISIBLE, so its space is kept.
    */
   public void hiddenLeftButton(boolean isShow){
	   if(isShow){
		   leftBtn.setVisibility(View.VISIBLE);
	   }else{
		   leftBtn.setVisibility(View.INVISIBLE);
	   }
   }
   /**
    * false hides the right button with GONE, so it releases its space, unlike the left button.
    */
   public void hiddenRightButton(boolean isShow){
		   if(isShow){
			   rightBtn.setVisibility(View.VISIBLE);
		   }else{
			   rightBtn.setVisibility(View.GONE);
		   }
   }
   
   
	
	@Override 
	public void onClick(View v) { 
		switch(v.getId()){
		case R.id.left_btn:
			if(leftbuttonclicklistener!=null){
				leftbuttonclicklistener.onClick(v);
			}
			break;
		case R.id.right_btn:
			if(rightbuttonclicklistener!=null){
				rightbuttonclicklistener.onClick(v);
			}
			break;
		}
	}
	
    public void onLeftButton(String text,LeftButtonClickListener listener){
    	leftBtn.setText(text);
    	leftBtn.setVisibility(View.VISIBLE);
    	leftbuttonclicklistener=listener;
    }
    /**
     * Shows the left button with whatever text it already has, such as the text from the layout.
     */
    public void onLeftButton(LeftButtonClickListener listener){
    	leftBtn.setVisibility(View.VISIBLE);
		leftbuttonclicklistener = listener;
    }
    public void onLeftButton(int stringId,LeftButtonClickListener listener){
    	leftBtn.setText(stringId);
    	leftBtn.setVisibility(View.VISIBLE);
    	leftbuttonclicklistener=listener;
    }
    
    public void onRightButton(String text,RightButtonClickListener listener){
    	rightBtn.setText(text);
    	rightBtn.setVisibility(View.VISIBLE); 
		rightbuttonclicklistener = listener;
    }
    public void onRightButton(int stringId,RightButtonClickListener listener){
    	rightBtn.setText(stringId);
    	rightBtn.setVisibility(View.VISIBLE); 
		rightbuttonclicklistener = listener;
    }
    /**
     * Besides setting the text and listener, this replaces the button's background with the given
     * drawable.
     */
    public void onRightButton(String text,RightButtonClickListener listener, int drawableId){
    	rightBtn.setText(text);
    	rightBtn.setBackgroundResource(drawableId);
    	rightBtn.setVisibility(View.VISIBLE); 
		rightbuttonclicklistener = listener;
    }
    
	public interface LeftButtonClickListener { 
		void onClick(View v); 
	} 

	public interface RightButtonClickListener 
	{ 
		void onClick(View v); 
	}

}
