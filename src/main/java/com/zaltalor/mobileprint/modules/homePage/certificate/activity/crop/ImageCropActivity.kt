package com.zaltalor.mobileprint.modules.homePage.certificate.activity.crop

import com.zaltalor.mobileprint.base.BaseActivity

/**
 * The picture cropper ("path", "points", "rotate", "isDeBackground"; answers "result"). Its screen
 * comes with the ID card copy (issue 11); until then it has none and is not in the manifest.
 */
class ImageCropActivity : BaseActivity()
