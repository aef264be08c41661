package ltd.pte.wavea.collectors;

import android.graphics.Bitmap;

final class DrawItem implements Comparable{

	/* The owning collector */
	final Collector collector;

	private Bitmap bitmap;
	private float x;
	float y;
	private int layer;
	private int order;
	private String name;

	public DrawItem(Collector c, Bitmap b, float x, float y, int l, int o, String n) {
		super();

		/* Set external variables initially */
		collector = c;

		bitmap = b;
		this.x = x;
		this.y = y;
		layer = l;
		order = o;
		name = n;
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
	 * Orders by ascending layer. Within a layer, the higher order comes first: (1,5) before (1,3),
	 * and both come after any layer 0 item. This never returns 0, even for the same item, so
	 * TreeSets keep every item.
	 */
	public int compareTo(Object another) { 
		DrawItem otherDI = (DrawItem) another;
		int layerCompare = new Integer(layer).compareTo(new Integer(otherDI.layer));
		if(layerCompare == 0){
			Integer oi = new Integer(order);
			Integer oj = new Integer(otherDI.order);
			if(oi.compareTo(oj) > 0)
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
