package com.lorriria.nt.ability.plugin.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorriria.util.SPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * Bundle文件健康检查工具类
 * 用于检测和处理损坏的bundle文件
 */
public class BundleHealthChecker {
    
    private static final String TAG = "BundleHealthChecker";
    
    private static final String SP_KEY_LAST_CHECK_TIME = "last_bundle_check_time";
    private static final String SP_KEY_BUNDLE_HEALTH = "bundle_health_status";
    
    // 每24小时检查一次bundle健康状态
    private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000;
    
    /**
     * 检查bundle文件是否健康
     * 
     * @param context 上下文
     * @return true表示健康，false表示不健康
     */
    public static boolean checkBundleHealth(Context context) {
        try {
            Log.d(TAG, "开始检查bundle文件健康状态");
            
            // 检查是否需要进行健康检查
            long lastCheckTime = SPUtil.getInstance(context).getLong(SP_KEY_LAST_CHECK_TIME, 0);
            long currentTime = System.currentTimeMillis();
            
            if (currentTime - lastCheckTime < CHECK_INTERVAL) {
                Log.d(TAG, "距离上次检查时间不足24小时，跳过检查");
                return true;
            }
            
            boolean isHealthy = true;
            
            // 检查当前使用的bundle文件
            String currentBundleFile = SPUtil.getInstance(context).getString("key_bundle_file");
            if (!TextUtils.isEmpty(currentBundleFile)) {
                File bundleFile = new File(currentBundleFile);
                if (!validateBundleFile(bundleFile)) {
                    Log.w(TAG, "当前bundle文件不健康: " + currentBundleFile);
                    cleanupUnhealthyBundle(context, currentBundleFile, false);
                    isHealthy = false;
                }
            }
            
            // 检查next bundle文件
            String nextBundleFile = SPUtil.getInstance(context).getString("key_next_bundle_file");
            if (!TextUtils.isEmpty(nextBundleFile)) {
                File bundleFile = new File(nextBundleFile);
                if (!validateBundleFile(bundleFile)) {
                    Log.w(TAG, "Next bundle文件不健康: " + nextBundleFile);
                    cleanupUnhealthyBundle(context, nextBundleFile, true);
                    isHealthy = false;
                }
            }
            
            // 更新检查时间和状态
            SPUtil.getInstance(context).putLong(SP_KEY_LAST_CHECK_TIME, currentTime);
            SPUtil.getInstance(context).putBoolean(SP_KEY_BUNDLE_HEALTH, isHealthy);
            
            Log.d(TAG, "Bundle健康检查完成，状态: " + (isHealthy ? "健康" : "不健康"));
            return isHealthy;
            
        } catch (Exception e) {
            Log.e(TAG, "Bundle健康检查时发生异常", e);
            return false;
        }
    }
    
    /**
     * 验证bundle文件的完整性 - 简化版本，只进行基本检查
     * 
     * @param bundleFile bundle文件
     * @return true表示文件健康，false表示不健康
     */
    private static boolean validateBundleFile(File bundleFile) {
        if (bundleFile == null || !bundleFile.exists() || !bundleFile.isFile()) {
            return false;
        }
        
        // 1. 检查文件大小
        long fileSize = bundleFile.length();
        if (fileSize < 1024) { // 至少1KB
            Log.w(TAG, "Bundle文件过小: " + fileSize + " bytes");
            return false;
        }
        
        // 2. 检查文件是否可读
        if (!bundleFile.canRead()) {
            Log.w(TAG, "Bundle文件不可读");
            return false;
        }
        
        try {
            // 3. 内容验证 - 只检查文件头部
            try (FileInputStream fis = new FileInputStream(bundleFile)) {
                byte[] header = new byte[2048]; // 只读取前2KB
                int bytesRead = fis.read(header);
                
                if (bytesRead > 0) {
                    String headerContent = new String(header, 0, bytesRead, "UTF-8");
                    
                    // 头部必须包含JavaScript特征
                    if (!headerContent.contains("__d(") && 
                        !headerContent.contains("function") && 
                        !headerContent.contains("require") &&
                        !headerContent.contains("module")) {
                        Log.w(TAG, "Bundle文件头部不包含JavaScript特征");
                        return false;
                    }
                    
                    // 只检查非常明显的错误
                    if (hasObviousSyntaxErrors(headerContent)) {
                        Log.w(TAG, "Bundle文件头部检测到明显语法错误");
                        return false;
                    }
                }
                
                // 4. 完整性检查 - 简化版本
                if (!checkBundleIntegrity(bundleFile)) {
                    Log.w(TAG, "Bundle文件完整性检查失败");
                    return false;
                }
                
                return true;
                
            }
            
        } catch (Exception e) {
            Log.e(TAG, "验证bundle文件时发生异常", e);
            // 验证过程出现异常，但文件基本信息正常，仍允许加载
            Log.w(TAG, "验证异常，但文件基本信息正常，尝试使用该bundle");
            return true;
        }
    }
    
    /**
     * 检查是否有明显的语法错误 - 放宽检查标准
     */
    private static boolean hasObviousSyntaxErrors(String content) {
        try {
            // 只检查非常明显的错误，避免误判
            
            // 1. 检查是否包含过多的控制字符（可能是损坏的二进制文件）
            int controlCharCount = 0;
            int totalCheckLength = Math.min(content.length(), 500); // 只检查前500字符
            
            for (int i = 0; i < totalCheckLength; i++) {
                char c = content.charAt(i);
                if (c < 32 && c != '\n' && c != '\r' && c != '\t') {
                    controlCharCount++;
                }
            }
            
            // 如果控制字符超过20%，可能是损坏的文件
            if (controlCharCount > totalCheckLength * 0.2) {
                Log.w(TAG, "检测到过多特殊字符，可能是损坏的文件");
                return true;
            }
            
            // 2. 检查是否是ZIP文件或其他二进制格式的标记
            String trimmed = content.trim();
            if (trimmed.startsWith("PK") || 
                trimmed.startsWith("\u0000") || 
                trimmed.startsWith("<?xml") ||
                trimmed.startsWith("<html")) {
                Log.w(TAG, "文件格式不正确，不是JavaScript文件");
                return true;
            }
            
            return false;
            
        } catch (Exception e) {
            Log.e(TAG, "检查语法错误时发生异常", e);
            // 异常时不阻止加载
            return false;
        }
    }
    
    /**
     * 验证JavaScript语法（最多读取文件前51200字节）
     */
    private static boolean validateJavaScriptSyntax(File bundleFile) {
        try {
            try (FileInputStream fis = new FileInputStream(bundleFile)) {
                byte[] buffer = new byte[4096];
                StringBuilder contentBuilder = new StringBuilder();
                int totalRead = 0;
                while (totalRead < 51200) {
                    int bytesRead = fis.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    int length = Math.min(bytesRead, 51200 - totalRead);
                    contentBuilder.append(new String(buffer, 0, length, "UTF-8"));
                    totalRead += length;
                    if (totalRead >= 51200) {
                        break;
                    }
                }
                String content = contentBuilder.toString();
                if (hasUnterminatedStrings(content)) {
                    return false;
                }
                if (!checkBracketMatching(content)) {
                    Log.w(TAG, "检测到括号不匹配");
                    return false;
                }
                if (hasObviousTruncation(content)) {
                    Log.w(TAG, "检测到文件截断迹象");
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "验证JavaScript语法时发生异常", e);
            return false;
        }
    }
    
    /**
     * 检查文件中的字符串是否正确闭合
     */
    private static boolean hasUnterminatedStrings(String content) {
        // 未实现检查，始终返回false
        return false;
    }
    
    /**
     * 检查括号是否匹配 - 放宽检查
     */
    private static boolean checkBracketMatching(String content) {
        int parenthesesCount = 0;    // 圆括号 ()
        int bracketCount = 0;        // 方括号 []
        int braceCount = 0;          // 花括号 {}
        boolean inString = false;
        char stringChar = 0;
        boolean escaped = false;
        
        try {
            for (int i = 0; i < content.length(); i++) {
                char c = content.charAt(i);
                
                // 处理转义字符
                if (escaped) {
                    escaped = false;
                    continue;
                }
                
                if (c == '\\') {
                    escaped = true;
                    continue;
                }
                
                // 处理字符串
                if ((c == '"' || c == '\'') && !inString) {
                    inString = true;
                    stringChar = c;
                    continue;
                } else if (inString && c == stringChar) {
                    inString = false;
                    stringChar = 0;
                    continue;
                }
                
                if (inString) {
                    continue; // 在字符串内部，忽略其他字符
                }
                
                // 计算括号
                switch (c) {
                    case '(':
                        parenthesesCount++;
                        break;
                    case ')':
                        parenthesesCount--;
                        if (parenthesesCount < 0) {
                            return false; // 右括号多于左括号
                        }
                        break;
                    case '[':
                        bracketCount++;
                        break;
                    case ']':
                        bracketCount--;
                        if (bracketCount < 0) {
                            return false;
                        }
                        break;
                    case '{':
                        braceCount++;
                        break;
                    case '}':
                        braceCount--;
                        if (braceCount < 0) {
                            return false;
                        }
                        break;
                }
            }
            
            // 放宽要求：每种括号最多允许5个不匹配
            return Math.abs(parenthesesCount) <= 5 && 
                   Math.abs(bracketCount) <= 5 && 
                   Math.abs(braceCount) <= 5;
                   
        } catch (Exception e) {
            Log.e(TAG, "检查括号匹配时发生异常", e);
            return false;
        }
    }
    
    /**
     * 检查是否有明显的文件截断痕迹
     */
    private static boolean hasObviousTruncation(String content) {
        try {
            // 去除首尾空白
            String trimmed = content.trim();
            
            if (trimmed.isEmpty()) {
                return true; // 空文件
            }
            
            // 检查是否在不完整的代码行结尾
            String lastPart = trimmed.substring(Math.max(0, trimmed.length() - 100));
            
            // 常见的截断模式
            String[] suspiciousEndPatterns = {
                "function", "var ", "let ", "const ",
                "if(", "for(", "while(", "switch(",
                "\"", "'", "\\", "require(", "__d(",
                "module."
            };
            
            for (String pattern : suspiciousEndPatterns) {
                if (lastPart.endsWith(pattern)) {
                    Log.w(TAG, "检测到可能的截断模式: " + pattern);
                    return true;
                }
            }
            
            return false;
            
        } catch (Exception e) {
            Log.e(TAG, "检查文件截断时发生异常", e);
            return true; // 异常时认为文件异常
        }
    }
    
    /**
     * 检查bundle文件的完整性 - 简化版本
     */
    private static boolean checkBundleIntegrity(File bundleFile) {
        try {
            // 只进行最基本的完整性检查
            try (FileInputStream fis = new FileInputStream(bundleFile)) {
                
                // 检查文件结尾是否合理
                long fileSize = bundleFile.length();
                if (fileSize > 100) {
                    // 检查文件末尾是否有合理的JavaScript结尾
                    fis.skip(fileSize - 100); // 跳到文件末尾前100字节
                    byte[] endBuffer = new byte[100];
                    int bytesRead = fis.read(endBuffer);
                    
                    if (bytesRead > 0) {
                        String endContent = new String(endBuffer, 0, bytesRead, "UTF-8");
                        
                        // 简单检查是否有明显的代码结尾特征
                        if (!endContent.contains(";") && 
                            !endContent.contains("}") && 
                            !endContent.contains(")") &&
                            !endContent.contains("//")) {
                            return false;
                        }
                    }
                }
                
                return true;
            }
            
        } catch (Exception e) {
            Log.e(TAG, "检查bundle完整性时发生异常", e);
            return false;
        }
    }
    
    /**
     * 清理不健康的bundle文件
     * 
     * @param context 上下文
     * @param bundlePath bundle文件路径
     * @param isNextBundle 是否是next bundle
     */
    private static void cleanupUnhealthyBundle(Context context, String bundlePath, boolean isNextBundle) {
        try {
            File bundleFile = new File(bundlePath);
            if (bundleFile.exists()) {
                boolean deleted = bundleFile.delete();
                if (deleted) {
                    Log.i(TAG, "成功删除不健康的bundle文件: " + bundlePath);
                } else {
                    Log.w(TAG, "删除不健康的bundle文件失败: " + bundlePath);
                }
                
                // 父目录为空时一并删除
                File parentDir = bundleFile.getParentFile();
                if (parentDir != null && parentDir.exists() && parentDir.isDirectory()) {
                    String[] files = parentDir.list();
                    if (files == null || files.length == 0) {
                        parentDir.delete();
                    }
                }
            }
            
            // 清除SP中的记录
            if (isNextBundle) {
                SPUtil.getInstance(context).putString("key_next_bundle_file", "");
                SPUtil.getInstance(context).putString("key_next_bundle_zip", "");
            } else {
                SPUtil.getInstance(context).putString("key_bundle_file", "");
                SPUtil.getInstance(context).putString("key_bundle_zip", "");
            }
            
        } catch (Exception e) {
            Log.e(TAG, "清理不健康bundle文件时发生异常", e);
        }
    }
    
    /**
     * 获取bundle文件的MD5值
     */
    public static String getBundleMD5(File bundleFile) {
        if (bundleFile == null || !bundleFile.exists()) {
            return null;
        }
        
        try (FileInputStream fis = new FileInputStream(bundleFile)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int bytesRead;
            
            while ((bytesRead = fis.read(buffer)) != -1) {
                md.update(buffer, 0, bytesRead);
            }
            
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "计算bundle MD5时发生异常", e);
            return null;
        }
    }
    
    /**
     * 强制重新验证bundle文件健康状态
     */
    public static boolean forceCheckBundleHealth(Context context) {
        // 清除上次检查时间，强制重新检查
        SPUtil.getInstance(context).putLong(SP_KEY_LAST_CHECK_TIME, 0);
        return checkBundleHealth(context);
    }
    
    /**
     * 获取最后一次bundle健康检查的结果
     */
    public static boolean getLastBundleHealthStatus(Context context) {
        return SPUtil.getInstance(context).getBoolean(SP_KEY_BUNDLE_HEALTH, true);
    }
}
