/*
 * Holds the boot config reply as Gson reads it. Gson fills the private fields by name without
 * setters, so each field name must match its JSON key. The getters only read. A key the reply
 * lacks leaves an object field null and a numeric or boolean field 0 or false. InitConfig,
 * BundleConfig and AppConfig are nested directly in QueryPackageBean, while Switches,
 * CustomerConfig and GameConfig are nested inside DataDTO.
 */
package com.lorriria.nt.ability.plugin.game;

import java.util.List;

/**
 * The reply of POST /pack/queryPackageConfig (read with Gson):
 * {status, data:{initConfig, bundleConfig, appConfig, switches, customerConfig, gameConfig}}.
 */
public class QueryPackageBean {
    private String status;
    private DataDTO data;

    public String getStatus() {
        return status;
    }

    /**
     * This is null when the reply has no data object, so check it before reading any section from
     * it.
     */
    public DataDTO getData() {
        return data;
    }

    /**
     * Each of the six sections is null when its key is missing from data.
     */
    public static class DataDTO {
        private InitConfig initConfig;
        private BundleConfig bundleConfig;
        private AppConfig appConfig;
        private Switches switches;
        private CustomerConfig customerConfig;
        private GameConfig gameConfig;

        public InitConfig getInitConfig() {
            return initConfig;
        }

        public BundleConfig getBundleConfig() {
            return bundleConfig;
        }

        public AppConfig getAppConfig() {
            return appConfig;
        }

        public Switches getSwitches() {
            return switches;
        }

        public CustomerConfig getCustomerConfig() {
            return customerConfig;
        }

        public GameConfig getGameConfig() {
            return gameConfig;
        }

        /** 1 turns a switch on. */
        public static class Switches {
            /**
             * A missing key reads as 0, which leaves the switch off.
             */
            private int showVerEighteenAgeTips;
            private int showEighteenAgeTips;

            public int getShowVerEighteenAgeTips() {
                return showVerEighteenAgeTips;
            }

            public int getShowEighteenAgeTips() {
                return showEighteenAgeTips;
            }
        }

        public static class CustomerConfig {
            private String customerLang;
            /**
             * This is a String array here, while InitConfig holds its cdnList as a List; Gson
             * reads a JSON array into either form.
             */
            private String[] cdnList;

            public String getCustomerLang() {
                return customerLang;
            }

            public String[] getCdnList() {
                return cdnList;
            }
        }

        public static class GameConfig {
            private int gameId;

            public int getGameId() {
                return gameId;
            }
        }
    }

    /** Where the next query goes: each cdnList entry + path; expireTime in seconds. */
    public static class InitConfig {
        /**
         * Each entry has path appended to form one query address, so two entries give two
         * addresses for the same path.
         */
        private List<String> cdnList;
        private String path;
        /**
         * This is kept as a long in seconds; a missing key gives 0.
         */
        private long expireTime;

        public List<String> getCdnList() {
            return cdnList;
        }

        public String getPath() {
            return path;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }

    /** The RN bundle zip: cdnList entry + path; updateTimeOut in seconds; updateMode "immediate" or deferred. */
    public static class BundleConfig {
        /**
         * The fields mirror Plugin_game.Opt_updateBundle in the same units, except for
         * connectTimeout, which this section lacks.
         */
        private String[] cdnList;
        private String path;
        private int updateTimeOut;
        private int tryCount;
        /**
         * Only the exact text "immediate" swaps the bundle at once; null or any other text defers
         * the swap to the next start.
         */
        private String updateMode;

        public String[] getCdnList() {
            return cdnList;
        }

        public String getPath() {
            return path;
        }

        public int getUpdateTimeOut() {
            return updateTimeOut;
        }

        public int getTryCount() {
            return tryCount;
        }

        public String getUpdateMode() {
            return updateMode;
        }
    }

    public static class AppConfig {
        private String appLoadPageUrl;
        private NtDebugConfig ntDebugConfig;

        public String getAppLoadPageUrl() {
            return appLoadPageUrl;
        }

        public NtDebugConfig getNtDebugConfig() {
            return ntDebugConfig;
        }

        /** The debug log stream; debugExpireTime in seconds since the epoch. */
        public static class NtDebugConfig {
            /**
             * A missing key gives false, which leaves debug off.
             */
            private boolean openNtDebug;
            private long debugExpireTime;
            private String logDomain;
            private String debugKey;

            public boolean isOpenNtDebug() {
                return openNtDebug;
            }

            public long getDebugExpireTime() {
                return debugExpireTime;
            }

            public String getLogDomain() {
                return logDomain;
            }

            public String getDebugKey() {
                return debugKey;
            }
        }
    }
}
