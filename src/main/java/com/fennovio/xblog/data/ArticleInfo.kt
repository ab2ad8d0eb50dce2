package com.fennovio.xblog.data

import kotlinx.serialization.Serializable

// 文章数据模型
@Serializable
data class ArticleInfo(
    val id: Int,
    val title: String,
    val views: Int = 0,
    val likes: Int = 0,
    val comments: Int = 0,
    val tags: List<Tag>? = null,
    val cover: String? = null,
    val summary: String? = null,
    val date: String? = null,
    val author: Author? = null
)
