package com.dormelin.ring.editsound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dormelin.ring.R;
import com.dormelin.ring.audio.AudioFileCodec;
import com.dormelin.ring.util.Logger;

/**
 * Draws one vertical line per pixel column, taken from smoothed, normalized amplitudes, and draws
 * the playhead column in red.
 */
public class AuditionWaveformView extends View {
	
	//回调监听
	public interface WaveformListener{
		public void onTouchEnd();
		
		public void onTouchStart(float pos);
		
		public void onFling(float velocity);
		
		public void onTouchMove(float pos);
		
		public void onRedrawn();
	}

	//当前缩放级别
	private int zoomLevel;
	
	//缩放级别数量
	private int zoomLevelCount;
	
	//各个缩放级别长度
	private int[] levelLengths;
	
	//各个缩放级别数据
	private double[][] levelData;
	
	//各个缩放级别的缩放比
	private double[] zoomScales;
	
	//时间轴需要的笔
	private Paint redPaint;
	
	private Paint greenPaint;
	//回调
	WaveformListener listener;
	
	private GestureDetector gestureDetector;
	//音频文件编解码器
	private AudioFileCodec waveData;
	//像素高度
	private int[] pixelHeights;
	//高度伸缩值
	private float heightScale;
	//时间轴偏移量
	private int scrollOffset;
	//时间轴跳转位置
	private int playhead;
	//可见范围
	private int visibleSpan;
	//可见的屏幕宽度
	private int visibleWidth;
	//采样频率
	private int sampleRate;
	//帧缩放
	private int frameScale;
	
	private boolean initialized;
	

	public AuditionWaveformView(Context context,AttributeSet attrs) {
		super(context,attrs);
		//不需要处理输入事件
		setFocusable(false);
		//绿色的笔
		greenPaint = new Paint();
		greenPaint.setAntiAlias(false);
		greenPaint.setColor(getResources().getColor(R.color.green));
		greenPaint.setStrokeWidth(1f);
		//红色的笔
		redPaint = new Paint();
		redPaint.setAntiAlias(false);
		redPaint.setColor(getResources().getColor(R.color.red));
		//手势检测器
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		//各种数据集置为空
		waveData = null;
		levelLengths = null;
		levelData = null;
		pixelHeights = null;
		//当前时间轴的偏移为0
		scrollOffset = 0;
		playhead = -1;
		visibleSpan = 0;
		// The view has not been measured yet, so this is normally 0.
		visibleWidth = getMeasuredWidth();
		heightScale = 1f;
		initialized = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the gesture detector; lifting the finger without a fling ends the interaction.
		if (listener != null && !gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) listener.onTouchEnd();
		return true;
	}

	/**
	 * @Title: setWaveformData
	 * @Description: TODO(初始化波形视图)
	 * @param @param soundFile 音频文件
	 * @return void 返回类型
	 */
	public void setWaveformData(AudioFileCodec soundFile){
		// Call this only after layout. Level 2 is sized from getMeasuredWidth(), and when a width
		// of 0 meets more samples, sampleCount / width divides by zero.
		waveData = soundFile;
		//获取采样频率
		sampleRate = waveData.getSampleRate();
		frameScale = waveData.getFrameScale();
		//建立模型
		buildLevels();
		// Dropping the cached heights makes the next onDraw rebuild them.
		pixelHeights = null;
	}
	
	
	
	public boolean isInitialized(){
		return initialized;
	}
	
	public int getZoomLevel() {
		return zoomLevel;
	}
	
	/**
	 * @Title: setZoomLevel
	 * @Description: TODO(设置视图的缩放级别)
	 * @param @param zoomLevel 缩放级别
	 * @return void 返回类型
	 */
	public void setZoomLevel(int zoomLevel){
		// The target must lie in 0..zoomLevelCount-1, because each loop ends only when the target
		// level is reached.
		while(this.zoomLevel > zoomLevel){
			zoomIn();
		}
		while(this.zoomLevel < zoomLevel){
			zoomOut();
		}
	}

	public boolean canZoomIn(){
		// Level 0 is the 2x level, so a lower number means more zoomed in.
		return (zoomLevel > 0);
	}
	
	/**
	 * @Title: zoomIn
	 * @Description: TODO(放大波形图)
	 * @return void 返回类型
	 */
	public void zoomIn(){
		if(canZoomIn()){
			//降低级别
			zoomLevel--;
			//调整可以视区域
			visibleSpan *= 2;
			visibleWidth *= 2;
			pixelHeights = null;
			//移动偏移量
			scrollOffset = (scrollOffset + getMeasuredWidth() / 2) * 2 - getMeasuredWidth() / 2;
			if(scrollOffset < 0){
				scrollOffset = 0;
			}
			//重新绘制
			invalidate();
		}
	}

	public boolean canZoomOut() {
		return (zoomLevel < zoomLevelCount - 1);
	}
	
	public void zoomOut(){
		if(canZoomOut()){
			zoomLevel++;
			//调整可以视区域
			visibleSpan /= 2;
			visibleWidth /= 2;
			// This is the inverse of zoomIn. Offset 400 with width 400 gives (600) / 2 - 200 =
			// 100, and the result is clamped at 0.
			scrollOffset = (scrollOffset + getMeasuredWidth() / 2) / 2 - getMeasuredWidth() / 2;
			if(scrollOffset < 0){
				scrollOffset = 0;
			}
			pixelHeights = null;
		    //重新绘制
			invalidate();
		}
	}
	
	/**
	 * @Title: getLevelLength
	 * @Description: TODO(获取当前缩放比下的长度)
	 * @return int 返回类型
	 */
	public int getLevelLength(){
		return levelLengths[zoomLevel];
	}
	
	/**
	 * @Title: secondsToPixels
	 * @Description: TODO(获取时间轴上的像素数量)
	 * @param @param sec 间隔秒数
	 * @return int 像素数
	 */
	public int secondsToPixels(double sec){
		// The 1x scale gives sampleRate / frameScale columns per second. With 44100 and 1024, 2 s
		// gives 86.13, which rounds to 86.
		return( (int) (1.0 * sec * sampleRate / frameScale + 0.5));
	}
	
	/**
	* @Title: timeToZoomedPixels
	* @Description: TODO(根据间隔时间计算像素数)
	* @param @param sec 间隔的时间
	* @return int 返回类型
	 */
	public int timeToZoomedPixels(double sec){
		//获取间隔时间的缩放后的像素
		return( (int) (1.0 * zoomScales[zoomLevel] * sec * sampleRate / frameScale + 0.5));
	}

	/**
	 * @Title: pixelsToSeconds
	 * @Description: TODO(像素转间隔秒数)
	 * @param @param pixel 像素距离
	 * @return double 返回类型
	 */
	public double pixelsToSeconds(int pixel){
		double fpix = pixel;
		//获取缩放比
		double scale = zoomScales[zoomLevel];
		// This is the unrounded inverse of timeToZoomedPixels at the current level.
		return (fpix * frameScale / (scale * sampleRate));
	}
	
	/**
	 * @Title: msToPixels
	 * @Description: TODO(毫秒转换为像素)
	 * @param @param milliSec 毫秒数
	 * @return int 返回类型
	 */
	public int msToPixels(int milliSec){
		// The +0.5 rounds to nearest. At scale 1.0 with 44100 and 1024, 1000 ms gives 43.07, which
		// rounds to 43.
		return( (int) (1.0 * zoomScales[zoomLevel] * milliSec * sampleRate / (1000.0 * frameScale ) + 0.5));
	}
	
	/**
	 * @Title: pixelsToMs
	 * @Description: TODO(像素转换为毫秒)
	 * @param @param pixel 像素距离
	 * @return int 返回类型
	 */
	public int pixelsToMs(int pixel){
		double scale = zoomScales[zoomLevel];
		return (int) (pixel * (1000.0 * frameScale ) / ( scale * sampleRate ) + 0.5);
	}
	
	/**
	 * @Title: setViewport
	 * @Description: TODO(设置时间轴可视窗口)
	 * @param @param visibleSpan
	 * @param @param visibleWidth 未使用，宽度取视图的测量宽度
	 * @param @param offset
	 * @return void 返回类型
	 */
	public void setViewport(int visibleSpan,int visibleWidth,int offset){
		this.visibleSpan = visibleSpan;
		this.visibleWidth = getMeasuredWidth();
		scrollOffset = offset;
	}

	public int getVisibleSpan() {
		return visibleSpan;
	}

	public int getVisibleWidth() {
		return visibleWidth;
	}

	public int getOffset() {
		return scrollOffset;
	}

	/**
	* @Title: setPlayhead
	* @Description: TODO(设置播放位置)
	* @param @param pos
	* @return void 返回类型
	 */
	public void setPlayhead(int pos){
		playhead = pos;
	}

	
	public void setListener(WaveformListener listener) {
		this.listener = listener;
	}

	/**
	 * @Title: setHeightScale
	 * @Description: TODO(设置绘制的垂直比例)
	 * @param @param heightScale
	 * @return void 返回类型
	 */
	public void setHeightScale(float heightScale) {
		pixelHeights = null;
		this.heightScale = heightScale;
		//请求重新绘制
		invalidate();
	}
	
	/**
	 * @Title: drawColum
	 * @Description: TODO(画一条竖线)
	 * @param @param canvas
	 * @param @param cx
	 * @param @param cy
	 * @param @param len
	 * @param @param paint
	 * @return void 返回类型
	 */
	protected void drawColum(Canvas canvas,int cx,int cy,int len,Paint paint){
		// len is the end y coordinate, not a length.
		canvas.drawLine(cx, cy, cx, len, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//如果音频文件编解码器不为空,设定绘制范围
		if(waveData != null){
			//如果像素高度没设置，进行设置
			if(pixelHeights == null){
				buildPixelHeight();
			}
			//获取区域宽度和高度
			int measuredWidth = getMeasuredWidth();
			int measuredHeight = getMeasuredHeight();
			int start = scrollOffset;
			// End is the number of columns left after the offset. If the offset is past the data,
			// End is negative and no columns are drawn.
			int End = pixelHeights.length - start;
			int ctr = measuredHeight / 2;
			//画范围
			int width = (End > measuredWidth ? measuredWidth : End);
			
			for(int i=0;i<width;i++){
				//获取画笔
				Paint paint = greenPaint;
				//画线
				drawColum(canvas,i,ctr - pixelHeights[start+i],ctr + 1 + pixelHeights[start+i],paint);
				//画播放指示器
				if(i + start == playhead){
					canvas.drawLine(i, 0, i, measuredHeight, redPaint);
				}
			}
			//如果回调不为空,回调重画
			if(listener != null){
				listener.onRedrawn();
			}
		}
	}
	
	private void buildLevels(){
		//获取采样数
		int sampleCount = waveData.getSampleCount();
		//获取采样点幅度集合
		int[] values = waveData.getSamples();
		double value;
		double[] unfilteredData = new double[sampleCount];
		//采样点只有1个或2个时,直接放到未过滤的数据集中去
		if(sampleCount == 1){
			unfilteredData[0] = values[0];
		}else if(sampleCount == 2){
			unfilteredData[0] = values[0];
			unfilteredData[1] = values[1];
		}else if(sampleCount > 2){
			//与相邻采样点求平均进行平滑
			unfilteredData[0] = values[0] / 2.0 + values[1] / 2.0;
			for(int i=1;i<sampleCount - 1;i++){
				unfilteredData[i] = values[i - 1] / 3.0 + values[i] / 3.0 + values[i + 1] / 3.0;
			}
			unfilteredData[sampleCount - 1] = values[sampleCount - 2] /2.0 + values[sampleCount - 1] /2.0 ;
		}
		// Starting at 1.0 keeps scaleFactor at 1 or below, even for silent input.
		double maxValue = 1.0;
		for(int i=0;i<sampleCount;i++){
			value = unfilteredData[i];
			if(value > maxValue){
				maxValue = value;
			}
		}
		double scaleFactor;
		//如果最大值大于255,缩放到0~255之间
		if(maxValue > 255.0){
			// For example, a maximum of 1020 gives a factor of 0.25, which maps the peak to bin
			// 255.
			scaleFactor = 255.0 / maxValue;
		}else{
			scaleFactor = 1.0;//简单的置为1
		}
		//hist的大小为256
		int[] hist = new int[256];
		//出现过的最大的hist索引
		double fhist = 0;
		for(int i=0;i<sampleCount;i++){
			//乘以系数的时候hist的索引是多少
			int hi = (int) (unfilteredData[i] * scaleFactor);
			if(hi < 0){
				hi = 0;
			}
			if(hi > 255){
				hi = 255;
			}
			if(hi > fhist){
				fhist = hi;
			}
			hist[hi]++;
		}
		//从低端累计到采样数的1/20,得到下阈值
		double lowerThreshold = 0.0;
		int lowerCount = 0;
		// The lower threshold is the first bin where the count from the bottom reaches 5% of the
		// samples. With fewer than 20 samples the limit is 0, so the threshold stays 0.
		while(lowerThreshold < 255.0 && lowerCount < sampleCount / 20){
			lowerCount += hist[(int)lowerThreshold];
			lowerThreshold++;
		}
		//从最大索引向下累计到采样数的1/100,得到上阈值
		double upperThreshold = fhist;
		int upperCount = 0;
		// The top 1% of samples is trimmed, and the upper threshold never drops below 2.
		while(upperThreshold > 2.0 && upperCount < sampleCount / 100){
			upperCount += hist[(int)upperThreshold];
			upperThreshold--;
		}
		double[] heights = new double[sampleCount];
		double range = (upperThreshold - lowerThreshold);
		for(int i=0;i<sampleCount;i++){
			double height = (unfilteredData[i] * scaleFactor - lowerThreshold) / range;
			if(height < 0.0){
				height = 0.0;
			}
			if(height > 1.0){
				height = 1.0;
			}
			// Squaring flattens quiet parts, so 0.5 becomes 0.25.
			heights[i] = height * height;
		}
		//缩放级别数量为5
		int numWaveformLevels = 5;
		zoomLevelCount = numWaveformLevels;
		levelLengths = new int[numWaveformLevels];
		zoomScales = new double[numWaveformLevels];
		levelData = new double[numWaveformLevels][];
		
		//放大两倍放大级别时候的长度和缩放比
		levelLengths[0] = 2 * sampleCount;
		zoomScales[0] = 2.0;
		//分配长度
		levelData[0] = new double[levelLengths[0]];
		//把数据拷贝到levelData[0]中
		if(sampleCount > 0){
			levelData[0][0] = 0.5 * heights[0];
			levelData[0][1] = heights[0];
		}
		//每个采样点之间插入一个平均值
		for(int i=1;i<sampleCount;i++){
			levelData[0][2 * i + 0] = 0.5 * (heights[i-1] + heights[i]);
			levelData[0][2 * i + 1] = heights[i];
		}
		//比例为1的级别
		levelLengths[1] = sampleCount;
		levelData[1] = new double[levelLengths[1]];
		zoomScales[1] = 1.0;
		//未放大的heights数组
		for(int i=0;i<levelLengths[1];i++){
			levelData[1][i] = heights[i];
		}
		
		//第三组
		levelLengths[2] = getMeasuredWidth();
		levelData[2] = new double[levelLengths[2]];
		//第三组缩小
		if(sampleCount < getMeasuredWidth()){
			zoomScales[2] = 1.0;
			try{
				for(int i=0;i<sampleCount;i++){
					levelData[2][i] = heights[i];
				}
				
				for(int i = sampleCount;i<getMeasuredWidth();i++){
					levelData[2][i] = 0.0;
				}
			}catch(Exception e){
				Logger.error("空值");
			}
			
		}
		else{
			// Every samplePerPixel-th sample is picked with integer division. For example, 1000
			// samples at width 400 give scale 0.4 and step 2, so only samples 0..798 are used.
			zoomScales[2] = (getMeasuredWidth() * 1.0 / sampleCount);
			//采样数
			int samplePerPixel = sampleCount / getMeasuredWidth();
			//初始化levelData[2]
			for(int i=0;i<getMeasuredWidth();i++){
				//样本
				levelData[2][i] = levelData[1][i * samplePerPixel];
			}
		}
		//选择第三组放大率
		
		zoomLevel = 2;
		
		// Set only once every level is built.
		initialized = true;
	}
	
	//建立像素模型
	private void buildPixelHeight(){
		//获取中央垂直轴的长度
		int measuredHeight = getMeasuredHeight();
		//减去自身的一个像素
		int ctr = measuredHeight / 2 - 1;
		//获取屏幕宽度
		int measuredWidth = getMeasuredWidth();
		// The array is sized by level 2, which is the width at the time the levels were built, not
		// the current width.
		pixelHeights = new int[levelLengths[2]];
		//小于可视宽度,不进行缩放
		if(levelLengths[1] < measuredWidth){
			for(int i=0;i<levelLengths[1];i++){
				pixelHeights[i] = (int) (levelData[1][i] * ctr);
			}
		}
		//进行缩放
		else{
			//每个像素对应的采样数
			int maxPixel = levelLengths[1] / measuredWidth;
			for(int i=0;i<levelLengths[2];i++){
				//确定屏幕上的像素和高度
				pixelHeights[i] = (int) (levelData[1][i*maxPixel] * ctr);
			}
		}
	}
}
