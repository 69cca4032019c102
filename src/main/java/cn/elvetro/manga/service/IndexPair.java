/*
 * Pairs a manga id with a chapter id; chapter 0 stands for the whole manga in FileDeleteTask.
 */
package cn.elvetro.manga.service;

final class IndexPair {
	public int mangaId;   // ID
	public int chapterId; // 章节
	
	IndexPair(int mangaId, int chapterId) {
		this.mangaId = mangaId;
		this.chapterId = chapterId;
	}
}
