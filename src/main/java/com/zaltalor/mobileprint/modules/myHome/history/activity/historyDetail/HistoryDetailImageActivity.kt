package com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail

import com.zaltalor.mobileprint.base.BaseActivity

/**
 * The page viewer ("json_str", "UseTitle", "selectPos"). Its screen comes with the history
 * (issue 13); until then it has none and is not in the manifest.
 */
class HistoryDetailImageActivity : BaseActivity()
