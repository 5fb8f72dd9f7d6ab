package com.valrivia.carpassport.presentation.photos

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Annotated with @GlideModule so that the generated GlideApp API is available.
 */
@GlideModule
class PhotosGlideModule: AppGlideModule()
