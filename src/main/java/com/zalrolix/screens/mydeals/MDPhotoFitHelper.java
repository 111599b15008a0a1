package com.zalrolix.screens.mydeals;

import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.data.CountryData;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.region.CountryChecks;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;

/**
 * Fits a photo into a showing area. T-shirts use Fit mode and their own adjustment; every other
 * product uses Fill and the base adjustment.
 */
public class MDPhotoFitHelper extends MDPhotoEditHelper {
	private ProductType productType;

	public MDPhotoFitHelper() {
	}

	// showingSize: the size the photo will be shown in; only its ratio is used for the view size.
	// imageFile: the size of the original photo.
	// showingRect: the photo showing rect in the current crop area.
	public MDPhotoFitHelper(String filePath, SizeF showingSize, SizeF imageFile, RectF showingRect, PhotoSize photoSize) {
		SizeF viewSize = null;
		// The view takes the showing ratio at the photo's resolution. For example, a 4000x3000
		// photo shown at 1:1 is wider than the showing ratio, so the view becomes 4000x4000.
		if (imageFile.width / imageFile.height > showingSize.width / showingSize.height) {
			//fill the image width
			viewSize = new SizeF(imageFile.width, imageFile.width * showingSize.height / showingSize.width);
		} else {
			//fill the image height
			viewSize = new SizeF(imageFile.height * showingSize.width / showingSize.height, imageFile.height);
		}

		setViewSize(viewSize);
		setShowingRect(showingRect);
		setShowingSize(showingSize);
		setFilePath(filePath);
		setPhotoSize(photoSize);

		// need to init after above code
		init();
	}


	// p_width, p_height: the showing size; only its ratio matters.
	// imageFile: the size of the original photo.
	// showingRect: the photo showing rect in the current crop area.
	public MDPhotoFitHelper(String filePath, float p_width, float p_height, SizeF imageFile, RectF showingRect, PhotoSize photoSize) {
		// give p the same orientation as the photo
		if ((photoSize.getWidth() > photoSize.getHeight() && p_width < p_height) ||
				(photoSize.getWidth() < photoSize.getHeight() && p_width > p_height)) {
			//swap width/height
			float tmpWidth = p_width;
			p_width = p_height;
			p_height = tmpWidth;
		}

		// a square photo is kept as portrait
		if (isSquareBitmap(photoSize.getWidth(), photoSize.getHeight()) && p_width > p_height) {
			//swap width/height
			float tmpWidth = p_width;
			p_width = p_height;
			p_height = tmpWidth;
		}

		SizeF viewSize = null;
		if (imageFile.width / imageFile.height > p_width / p_height) {
			//fill the p.width
			viewSize = new SizeF(imageFile.width, imageFile.width * p_height / p_width);
		} else {
			//fill the p.height
			viewSize = new SizeF(imageFile.height * p_width / p_height, imageFile.height);
		}

		setViewSize(viewSize);
		setShowingRect(showingRect);
		setShowingSize(new SizeF(p_width, p_height));
		setFilePath(filePath);

		setPhotoSize(photoSize);

		// need to init after above code
		init();
	}


	@Override
	public MDImageMeta createImageMeta() {
		// Places the whole image in the showing rect by fit mode and alignment. Scale is the
		// placed width over the image width, and rotation, flip and angle are reset.
		RectF r = getShowingRect();
		RectF tmp = new RectF(0, 0, imageSize.getWidth(), imageSize.getHeight());
		MDImageMeta tmpImage = new MDImageMeta();
		tmpImage.rect = calcProperRect(r, tmp, getFitMode(), getVerticalAlign());
		tmpImage.originX = tmpImage.rect.left;
		tmpImage.originY = tmpImage.rect.top;
		tmpImage.scale = (tmpImage.rect.width() / imageSize.getWidth());
		tmpImage.rotation = 0;
		tmpImage.flipped = false;
		tmpImage.endType = MDImageMeta.DEFAULT_END_TYPE;
		tmpImage.angle = 0;
		return tmpImage;
	}


	protected VerticalAlign getVerticalAlign() {
		// Dynamic gift blankets are checked first, so they stay centered whatever productType or
		// country is set.
		if (UpsellManager.getInstance().getProductType() == ProductType.DYNAMIC && "giftblanket".equals(DynamicPcuManager.getInstance().getProductCode())) {
			// gift blankets are always centered vertically
			return VerticalAlign.VCenter;
		}

		boolean useCenter = (productType == ProductType.TSHIRT && CountryData.isUS()); // US T-shirts are centered vertically

		return useCenter ? VerticalAlign.VCenter : VerticalAlign.VTop;
	}

	@Override
	protected FitMode getFitMode() {
		if (productType == ProductType.TSHIRT) {
			return FitMode.Fit; //TShirt always uses Fit
		} else {
			return FitMode.Fill;
		}
	}

	@Override
	public void adjustImageMeta() {
		if (productType == ProductType.TSHIRT) {
			RectF s = getShowingRect();
			RectF r = new RectF(0, 0, imageSize.getWidth(), imageSize.getHeight());
			getMatrix(imageMeta).mapRect(r);

			FitMode fitM = getFitMode();
			float scale = 1;
			// Because of the +1 margin, a photo within a pixel of the rect's size goes through the
			// fill branch instead.
			if (fitM == FitMode.Fit && s.width() > r.width() + 1 && s.height() > r.height() + 1) {
				// the whole photo fits inside the showing rect
				//compute the rect for 'r'
				RectF newRect = calcProperRect(s, r, fitM, CountryChecks.isUS() ? VerticalAlign.VCenter : VerticalAlign.VTop);
				scale = computeScale(r, newRect);
				r = newRect;
			} else {
				float fillScale = computeScale(r, s);
				if (fillScale > 1) {
					scale = fillScale; //never zoom out
				}
				scaleRect(r, scale);
				// Clamping after scaling keeps the photo covering the rect, or centered on any
				// axis where it is smaller.
				clampRect(r, s);
			}

			// The origin is the corner of the mapped rect where the image's own top-left lands for
			// that rotation; at a quarter turn it is the top-right. Rotations other than these
			// four right angles leave the meta unchanged.
			if (nearlyEquals(imageMeta.rotation, 0)) {
				imageMeta.originX = (r.left);
				imageMeta.originY = (r.top);
				imageMeta.scale *= scale;
			} else if (nearlyEquals(imageMeta.rotation, (float) Math.PI / 2)) {
				imageMeta.originX = (r.left + r.width());
				imageMeta.originY = (r.top);
				imageMeta.scale *= scale;
			} else if (nearlyEquals(imageMeta.rotation, (float) Math.PI)) {
				imageMeta.originX = (r.left + r.width());
				imageMeta.originY = (r.top + r.height());
				imageMeta.scale *= scale;
			} else if (nearlyEquals(imageMeta.rotation, (float) Math.PI * 3 / 2)) {
				imageMeta.originX = (r.left);
				imageMeta.originY = (r.top + r.height());
				imageMeta.scale *= scale;
			}
		} else {
			super.adjustImageMeta();
		}
	}


	@Override
	protected float computeScale(RectF r, RectF s) {
		float newScale;
		float rRatio = r.width() / r.height();
		float sRatio = s.width() / s.height();
		float width, height;
		if (getFitMode() == FitMode.Fill) {
			if (rRatio < sRatio) {
				width = s.width();
				height = r.width();
			} else {
				width = s.height();
				height = r.height();
			}
		} else {
			if (rRatio > sRatio) {
				width = s.width();
				height = r.width();
			} else {
				width = s.height();
				height = r.height();
			}
		}
		newScale = width / height;

		return newScale;
	}

	/**
	 * Works per axis. A smaller rect is centered; otherwise the edge that leaves a gap is pulled
	 * in. Only the position changes, never the size.
	 */
	protected void clampRect(RectF rect, RectF rectClamp) {
		if (rect.width() < rectClamp.width()) {
			float x = (rectClamp.width() - rect.width()) / 2;
			rect.offset(rectClamp.left - rect.left + x, 0);
		} else if (rect.right < rectClamp.right) {
			rect.offset(rectClamp.right - rect.right, 0);
		} else if (rect.left > rectClamp.left) {
			rect.offset(rectClamp.left - rect.left, 0);
		}

		if (rect.height() < rectClamp.height()) {
			float x = (rectClamp.height() - rect.height()) / 2;
			rect.offset(0, rectClamp.top - rect.top + x);
		} else if (rect.bottom < rectClamp.bottom) {
			rect.offset(0, rectClamp.bottom - rect.bottom);
		} else if (rect.top > rectClamp.top) {
			rect.offset(0, rectClamp.top - rect.top);
		}
	}


	/**
	 * Read on every call to getFitMode, getVerticalAlign and adjustImageMeta, so a later change
	 * takes effect on the next call. Null means Fill and top alignment.
	 */
	public void setProductType(ProductType productType) {
		this.productType = productType;
	}
}
