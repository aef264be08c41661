/*
 * Holds one bitmap with its position, layer, order and name, and supplies the ordering used by the
 * TreeSets that CollectorView draws from.
 */
package ltd.pte.wavea.collectors;

import android.graphics.Bitmap;

final class DrawItem implements Comparable<DrawItem>{

	/* The owning collector */
	final Collector collector;

	private Bitmap bitmap;
	private float x;
	float y;
	private int layer;
	private int order;
	private String name;

	public DrawItem(Collector collector, Bitmap bitmap, float x, float y, int layer, int order, String name) {
		super();

		/* Set external variables initially */
		this.collector = collector;

		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.layer = layer;
		this.order = order;
		this.name = name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Sorts by ascending layer, and within a layer the higher order comes first: orders 3 and 5 on
	 * layer 2 put 5 before 3. It never returns 0, so a TreeSet keeps every item added.
	 */
	public int compareTo(DrawItem otherDI) { 
		int layerCompare = Integer.compare(layer, otherDI.layer);
		if(layerCompare == 0){
			if(order > otherDI.order)
				layerCompare = -1;
			else 
				layerCompare = 1;
		}
		return layerCompare;
	}

	public int getLayer() {
		return layer;
	}

	public int getOrder() {
		return order;
	}

	public String getName() {
		return name;
	}

}
