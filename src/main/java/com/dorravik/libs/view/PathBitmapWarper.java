/*
 * Bends the inherited bitmap mesh toward a drag point along two guide paths. updatePaths rebuilds
 * upperPath and lowerPath for the current direction: each follows one straight edge of the bitmap
 * and then a quadratic curve that ends at the drag point. updateMesh then measures both paths with
 * PathMeasure, starting at a distance set by progress. It writes (meshWidth+1) × (meshHeight+1)
 * x,y pairs into verts by interpolating between matching points on the two paths. Call
 * setDirection, then updatePaths, then updateMesh; both update methods throw when the bitmap size
 * is not positive.
 */
package com.dorravik.libs.view;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class PathBitmapWarper extends BitmapMesh{
	/**
	 * For UP and DOWN this is the left edge (x = 0), for LEFT and RIGHT the top edge (y = 0),
	 * followed by the curve to the drag point.
	 */
	private Path upperPath = new Path();

	/**
	 * The opposite edge: x = bitmapWidth for UP and DOWN, y = bitmapHeight for LEFT and RIGHT.
	 */
	private Path lowerPath = new Path();

	private PathMeasure upperMeasure = new PathMeasure();

	private PathMeasure lowerMeasure = new PathMeasure();

	/**
	 * Chooses both the path shape in updatePaths and the sweep in updateMesh.
	 */
	private Direction direction = Direction.DOWN;

	public enum Direction {
		UP, DOWN, LEFT, RIGHT
	}

	/**
	 * 计算垂直方向的点
	 */
	private void computeVerticalMesh(int progress) {
		// Rebinding here picks up the paths from the latest updatePaths, since a PathMeasure does
		// not follow later edits to its path.
		upperMeasure.setPath(upperPath, false);
		lowerMeasure.setPath(lowerPath, false);

		// 用PathMeasure测量出准确地点
		float[] point1 = { 0, 0 };
		float[] point2 = { 0, 0 };

		// Progress is counted in steps of 1/meshHeight of each path's length; e.g. length 1200,
		// meshHeight 20 and progress 5 start at distance 300.
		float eachUpperLenght = upperMeasure.getLength() / meshHeight;
		float eachLowerLenght = lowerMeasure.getLength() / meshHeight;

		float upperLengthProgress = progress * eachUpperLenght;
		float lowerLengthProgress = progress * eachLowerLenght;

		// The span of one original bitmap height is measured from the start point. Its straight
		// chord, split into meshHeight parts, gives the row spacing; e.g. a straight 600 span with
		// meshHeight 20 gives 30. getPosTan pins distances past the path end to the end point.
		float biggerSegmentLength = bitmapHeight;

		upperMeasure.getPosTan(upperLengthProgress, point1, null);
		upperMeasure.getPosTan(upperLengthProgress + biggerSegmentLength,
				point2, null);

		float upperHorizontalSegmentLength = (float) Math.sqrt((point1[0] - point2[0])
				* (point1[0] - point2[0]) + (point1[1] - point2[1])
				* (point1[1] - point2[1]))
				/ meshHeight;

		lowerMeasure.getPosTan(lowerLengthProgress, point1, null);
		lowerMeasure.getPosTan(lowerLengthProgress + biggerSegmentLength,
				point2, null);
		float lowerHorizontalSegmentLength = (float) Math
				.sqrt((point1[0] - point2[0]) * (point1[0] - point2[0])
						+ (point1[1] - point2[1]) * (point1[1] - point2[1]))
				/ meshHeight;

		// 设置网格每个点的坐标
		int index1 = 0;
		float offsetX, offsetY;
		// Rows are written in increasing i, so index1 puts row i at index i × (meshWidth+1).
		if (direction == Direction.DOWN) {
			for (int i = 0; i <= meshHeight; i++) {
				upperMeasure.getPosTan(upperLengthProgress
						+ upperHorizontalSegmentLength * i, point1, null);
				lowerMeasure.getPosTan(lowerLengthProgress
						+ lowerHorizontalSegmentLength * i, point2, null);
				
				// offsetX、offsetY表示两条路径上对应点之间在x和y上的差值
                offsetX = point2[0] - point1[0];
                float sX = point1[0];
                float eX = point2[0];
                float width1 = eX - sX;
                
                offsetY = point2[1] - point1[1];
                float sY = point1[1];
			        
                // x steps evenly across offsetX and y takes the same fraction of offsetY, so the
                // points lie evenly on the segment from point1 to point2; e.g. point1 (0,100),
                // point2 (400,140), meshWidth 4 and j = 1 give (100,110).
                for (int j = 0; j <= meshWidth; j++, index1++) {
                    /*
                     * 在两条路径对应点的连线上等分，计算出一行中每个点的位置。
                     */
                    float x = j * offsetX / meshWidth;
                    float y = x * offsetY / width1;

                    x += sX;
                    y += sY;

                    // verts holds interleaved x,y pairs, two floats per point.
                    final int k = index1 * 2;
                    verts[k + 0] = x;
                    verts[k + 1] = y;
                }
	        }
		} else if (direction == Direction.UP) {
			// UP paths start on the bottom edge, so rows are taken from the far end first. At
			// progress 0 the first row written, i = meshHeight, lies at y = 0, as in DOWN.
			for (int i = meshHeight; i >= 0; i--) {
				upperMeasure.getPosTan(upperLengthProgress
						+ upperHorizontalSegmentLength * i, point1, null);
				lowerMeasure.getPosTan(lowerLengthProgress
						+ lowerHorizontalSegmentLength * i, point2, null);
				
                offsetX = point2[0] - point1[0];
                float sX = point1[0];
                float eX = point2[0];
                float width1 = eX - sX;
                
                offsetY = point2[1] - point1[1];
                float sY = point1[1];
			        
                for (int j = 0; j <= meshWidth; j++, index1++) {
                    /*
                     * 在两条路径对应点的连线上等分，计算出一行中每个点的位置。
                     */
                    float x = j * offsetX / meshWidth;
                    float y = x * offsetY / width1;

                    x += sX;
                    y += sY;

                    final int k = index1 * 2;
                    verts[k + 0] = x;
                    verts[k + 1] = y;
                }
			}
		}
	}

	/**
	 * 构建向下拉的曲线，用原始的图片宽高更新上下曲线的点数据
	 */
	private void buildDownCurve(float x, float y) {
		// The upper path runs down the left edge and the lower path down the right edge, each then
		// curving to (x,y). The control point stays on the edge's vertical line, so the curve
		// leaves the edge vertically; e.g. bitmapHeight 600 and y = 1000 put the control at y =
		// 800.
		upperMeasure.setPath(upperPath, false);
		lowerMeasure.setPath(lowerPath, false);

		float originUpperY = bitmapHeight;

		float originLowerX = bitmapWidth;
		float originLowerY = bitmapHeight;

		upperPath.reset();
		lowerPath.reset();

		upperPath.moveTo(0, 0);
		lowerPath.moveTo(originLowerX, 0);
		upperPath.lineTo(0, originUpperY);
		lowerPath.lineTo(originLowerX, originLowerY);

		// 用一个二次曲线，来封闭另外两个点
		upperPath.quadTo(0, (y + originUpperY) / 2, x, y);
		lowerPath.quadTo(originLowerX, (originLowerY + y) / 2, x, y);
	}

	/**
	 * 计算水平方向的点
	 */
	private void computeHorizontalMesh(int progress) {
		// Mirrors computeVerticalMesh with meshWidth steps and a bitmapWidth span, producing one
		// column per step instead of one row.
		upperMeasure.setPath(upperPath, false);
		lowerMeasure.setPath(lowerPath, false);

		// 用PathMeasure测量出准确地点
		float[] point1 = { 0, 0 };
		float[] point2 = { 0, 0 };

		float eachUpperLenght = upperMeasure.getLength() / meshWidth;
		float eachLowerLenght = lowerMeasure.getLength() / meshWidth;

		float upperLengthProgress = progress * eachUpperLenght;
		float lowerLengthProgress = progress * eachLowerLenght;

		// 得到表示上下两个纹理的path，用来计算横向每个等分点的坐标值
		float biggerSegmentLength = bitmapWidth;

		upperMeasure.getPosTan(upperLengthProgress, point1, null);
		upperMeasure.getPosTan(upperLengthProgress + biggerSegmentLength,
				point2, null);
		float upperVerticalSegmentLength = (float) Math.sqrt((point1[0] - point2[0])
				* (point1[0] - point2[0]) + (point1[1] - point2[1])
				* (point1[1] - point2[1]))
				/ meshWidth;

		lowerMeasure.getPosTan(lowerLengthProgress, point1, null);
		lowerMeasure.getPosTan(lowerLengthProgress + biggerSegmentLength,
				point2, null);
		float lowerVerticalSegmentLength = (float) Math.sqrt((point1[0] - point2[0])
				* (point1[0] - point2[0]) + (point1[1] - point2[1])
				* (point1[1] - point2[1]))
				/ meshWidth;

		// 设置网格每个点的坐标
		float offsetY;
		// Each i fills column i. The index j × (meshWidth+1) + i places its points in row-major
		// order regardless of loop order.
		if (direction == Direction.RIGHT) {
			for (int i = 0; i <= meshWidth; i++) {
				upperMeasure.getPosTan(upperLengthProgress
						+ upperVerticalSegmentLength * i, point1, null);
				lowerMeasure.getPosTan(lowerLengthProgress
						+ lowerVerticalSegmentLength * i, point2, null);
				
				float sX = point1[0];
				float eX = point2[0];
				float width1 = eX - sX;
				
				offsetY = point2[1] - point1[1];
				float sY = point1[1];
				float eY = point2[1];
				float height1 = eY - sY;
				
                for (int j = 0; j <= meshHeight; j++) {
                    /*
                     * 点按行排列，每行有meshWidth+1个点，这里计算出第i列中每个点的位置
                     */
                    int index = j * (meshWidth + 1) + i;

                    float y = j * offsetY / meshHeight;
                    // Scales width1 by the same fraction j/meshHeight that y takes of offsetY,
                    // which spreads the column evenly between the two paths. For example, point1
                    // (200,0), point2 (240,800), meshHeight 4 and j = 1 give (210,200).
                    float x = y * width1 / height1;

                    x += sX;
                    y += sY;

                    final int k = index * 2;
                    verts[k + 0] = x;
                    verts[k + 1] = y;
                }
			}
		} else if (direction == Direction.LEFT) {
			// LEFT paths start on the right edge, so column meshWidth − i receives the point
			// farthest along them; at progress 0 this makes column 0 lie at x = 0.
			for (int i = meshWidth; i >= 0; i--) {
				upperMeasure.getPosTan(upperLengthProgress
						+ upperVerticalSegmentLength * i, point1, null);
				lowerMeasure.getPosTan(lowerLengthProgress
						+ lowerVerticalSegmentLength * i, point2, null);
				
				float sX = point1[0];
				float eX = point2[0];
				float width1 = eX - sX;
				
				offsetY = point2[1] - point1[1];
				float sY = point1[1];
				float eY = point2[1];
				float height1 = eY - sY;
				
                for (int j = 0; j <= meshHeight; j++) {
                    /*
                     * 点按行排列，每行有meshWidth+1个点，列的顺序与i相反
                     */
                    int index = j * (meshWidth + 1) + (meshWidth - i);

                    float y = j * offsetY / meshHeight;
                    float x = y * width1 / height1;

                    x += sX;
                    y += sY;

                    final int k = index * 2;
                    verts[k + 0] = x;
                    verts[k + 1] = y;
                }
			}
		}
	}

	/**
	 * 构建向上拉的曲线，用原始的图片宽高更新上下曲线的点数据
	 */
	private void buildUpCurve(float x, float y) {
		// The reverse of buildDownCurve: both edges are traced from y = bitmapHeight up to y = 0.
		// A control point at y = (y − bitmapHeight)/2 on the edge line then leads to the drag
		// point; e.g. bitmapHeight 600 and y = −400 give control y = −500.
		upperMeasure.setPath(upperPath, false);
		lowerMeasure.setPath(lowerPath, false);

		float originUpperY = bitmapHeight;

		float originLowerX = bitmapWidth;
		float originLowerY = bitmapHeight;

		upperPath.reset();
		lowerPath.reset();

		upperPath.moveTo(0, originUpperY);
		lowerPath.moveTo(originLowerX, originLowerY);
		upperPath.lineTo(0, 0);
		lowerPath.lineTo(originLowerX, 0);

		// 用一个二次曲线，来封闭另外两个点
		upperPath.quadTo(0, (y - originUpperY) / 2, x, y);
		lowerPath.quadTo(originLowerX, (y - originLowerY) / 2, x, y);
	}

	/**
	 * The top and bottom edges are traced left to right. They are followed by curves whose control
	 * point sits halfway between bitmapWidth and x on each edge's horizontal line; e.g.
	 * bitmapWidth 400 and x = 900 give control x = 650.
	 */
	private void buildRightCurve(float x, float y) {
		upperMeasure.setPath(upperPath, false);
		lowerMeasure.setPath(lowerPath, false);

		float originUpperX = bitmapWidth;

		float originLowerX = bitmapWidth;
		float originLowerY = bitmapHeight;

		upperPath.reset();
		lowerPath.reset();

		upperPath.moveTo(0, 0);
		lowerPath.moveTo(0, originLowerY);
		upperPath.lineTo(originUpperX, 0);
		lowerPath.lineTo(originLowerX, originLowerY);

		// 用一个二次曲线，来封闭另外两个点
		upperPath.quadTo((originUpperX + x) / 2, 0, x, y);
		lowerPath.quadTo((originLowerX + x) / 2, originLowerY, x, y);
	}

	/**
	 * The top and bottom edges are traced right to left from x = bitmapWidth to 0. They are
	 * followed by curves with control x = (x − bitmapWidth)/2 on the edge line; e.g. bitmapWidth
	 * 400 and x = −300 give −350.
	 */
	private void buildLeftCurve(float x, float y) {
		upperMeasure.setPath(upperPath, false);
		lowerMeasure.setPath(lowerPath, false);

		float originUpperX = bitmapWidth;

		float originLowerX = bitmapWidth;
		float originLowerY = bitmapHeight;

		upperPath.reset();
		lowerPath.reset();

		upperPath.moveTo(originUpperX, 0);
		lowerPath.moveTo(originLowerX, originLowerY);
		upperPath.lineTo(0, 0);
		lowerPath.lineTo(0, originLowerY);

		// 用一个二次曲线，来封闭另外两个点
		upperPath.quadTo((x - originUpperX) / 2, 0, x, y);
		lowerPath.quadTo((x - originLowerX) / 2, originLowerY, x, y);
	}

    /**
     * 根据拖动点更新上下两条路径
     */
    public void updatePaths(float x, float y) {
    	// Both paths are reset and rebuilt on every call, so only the latest drag point shapes
    	// them.
    	if (bitmapWidth <= 0 || bitmapHeight <= 0) {
			throw new IllegalArgumentException(
					"Bitmap size must be > 0, do you call setBitmapSize(int, int) method?");
    	}
    	
        switch (direction) {
            case UP:
                buildUpCurve(x, y);
                break;
            case DOWN:
                buildDownCurve(x, y);
                break;

            case RIGHT:
                buildRightCurve(x, y);
                break;

            case LEFT:
                buildLeftCurve(x, y);
                break;
        }
    }

	/**
	 * UP and DOWN fill rows, LEFT and RIGHT fill columns, so the paths must already have been
	 * built by updatePaths for the same direction.
	 */
	public void updateMesh(int progress) {
		if (bitmapWidth <= 0 || bitmapHeight <= 0) {
			throw new IllegalArgumentException(
					"Bitmap size must be > 0, do you call setBitmapSize(int, int) method?");
		}

		switch (direction) {
		case UP:
		case DOWN:
			computeVerticalMesh(progress);
			break;

		case RIGHT:
		case LEFT:
			computeHorizontalMesh(progress);
			break;
		}
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public PathBitmapWarper(int width, int height) {
		super(width, height);
	}

	/**
	 * Returns the field instances themselves, so later updatePaths calls change the paths a caller
	 * holds.
	 */
	public Path[] getPaths() {
		return new Path[] { upperPath, lowerPath };
	}
}
