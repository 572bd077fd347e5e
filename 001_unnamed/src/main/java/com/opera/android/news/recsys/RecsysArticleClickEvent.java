package com.opera.android.news.recsys;

public class RecsysArticleClickEvent {
}
