package com.cydabex.ohl486774;

// receives the position of the photo that was tapped
public interface PhotoClickListener {
	void onPhotoClick (int position);
}
