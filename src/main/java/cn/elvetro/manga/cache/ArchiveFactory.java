/*
 * Picks an archive reader from the file name's extension: a name ending in .zip gets a ZipArchive,
 * .rar gets a RarArchive, and any other name gets null.
 */
package cn.elvetro.manga.cache;

/**
 * 为指定类型的压缩文件构造一个接口对象
 */
final class ArchiveFactory {
    // 默认的工厂对象
    private static ArchiveFactory instance = new ArchiveFactory();

    // 私有化构造器
    private ArchiveFactory() {
    }

    // 根据传入的文件名，测试文件类型并创建相应的压缩文件接口对象
    public static ArchiveSource createArchive(String name) {
        // Lowercasing first makes the test case-insensitive, so "Vol1.ZIP" also matches.
        String nameLowercase = name.toLowerCase();

        if (nameLowercase.endsWith(".zip")) {
            return new ZipArchive();
        }

        if (nameLowercase.endsWith(".rar")) {
            return new RarArchive();
        }

        return null;
    }

    // 获取工厂对象的单件实例
    static ArchiveFactory getInstance() {
        return instance;
    }
}
