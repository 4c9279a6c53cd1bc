/*
 * Parses a chart response for one org and date into two views of the same seven metrics: fk,
 * clients, cj, deposits, cs, traces and dk. Top holds one doing and plan pair per metric. Data
 * holds a day series and a week series for each metric, whose points carry a date, a week value
 * and a doing and plan pair. Each metric declares its own copies of Day, Week and Detail with
 * identical fields, so Gson fills them by shape while Java treats them as unrelated types. Nothing
 * here computes; every number comes straight from the JSON.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetCartogramResult extends BaseEntity {
    /**
     * The outer data key maps to DataX, and the data key inside DataX maps to the per-metric
     * series.
     */
    public DataX data;

    public static class DataX {
        public String org;
        public String date;
        public Data data;
        /**
         * When the JSON lacks top, or a metric inside it, the field is null, so reading doing or
         * plan on it throws NullPointerException.
         */
        public Top top;

        /**
         * The seven X classes have the same doing and plan shape but are distinct types, so code
         * that reads them has to handle each type separately.
         */
        public static class Top {

            public FkX fk;
            public ClientsX clients;
            public CjX cj;
            public DepositsX deposits;
            public CsX cs;
            public TracesX traces;
            public DkX dk;

            public static class TracesX {
                /**
                 * A float keeps about seven significant digits, so a large integer may round:
                 * 16777217 reads as 16777216.
                 */
                public float doing;
                public float plan;
            }

            public static class FkX{
                public float doing;
                public float plan;
            }

            public static class DkX {
                public float doing;
                public float plan;
            }


            public static class DepositsX{
                public float doing;
                public float plan;
            }
            public static class CsX{
                public float doing;
                public float plan;
            }
            public static class ClientsX{
                public float doing;
                public float plan;
            }
            public static class CjX{
                public float doing;
                public float plan;
            }
        }

        /**
         * These fields are in a different order from Top, but Gson matches by key name, so the
         * order has no effect.
         */
        public static class Data {
            public Cj cj;
            public Clients clients;
            public Cs cs;
            public Deposits deposits;
            public Dk dk;
            public Fk fk;
            public Traces traces;

            /**
             * The day and week lists of each metric are parsed independently, and an absent list
             * stays null rather than empty.
             */
            public static class Traces {

                public List<Day> day;
                public List<Week> week;

                /**
                 * Both week fields are floats, so a whole-number JSON value such as 12 reads as
                 * 12.0.
                 */
                public static class Week {
                    public String date;
                    public float week;
                    public Detail detail;

                    /**
                     * doing and plan default to 0 when the detail object lacks them, so a missing
                     * plan cannot be told apart from a plan of zero.
                     */
                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }

                /**
                 * Traces.Day and Traces.Week each declare their own Detail class, so a Detail from
                 * one cannot be assigned to the other.
                 */
                public static class Day {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }
            }

            /**
             * Fk.Day and Traces.Day have identical fields but are not interchangeable, so any
             * change to the point shape has to be repeated in all seven metric classes and in the
             * Top classes.
             */
            public static class Fk {
                public List<Day> day;
                public List<Week> week;

                public static class Week {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }

                public static class Day {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }
            }

            /**
             * Dk matches the other metrics field for field, and Gson fills it from the dk key of
             * data.
             */
            public static class Dk {
                public List<Day> day;
                public List<Week> week;

                public static class Week {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }

                public static class Day {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }
            }

            /**
             * Deposits is read from the deposits key of data, and its lists may be null or empty
             * regardless of the deposits totals in Top.
             */
            public static class Deposits {

                public List<Day> day;
                public List<Week> week;

                public static class Week {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }

                public static class Day {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }
            }

            /**
             * Cs is filled from the cs key, next to the cs totals in Top.
             */
            public static class Cs {

                public List<Day> day;
                public List<Week> week;

                public static class Week {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }

                public static class Day {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }
            }

            public static class Clients {

                public List<Day> day;
                public List<Week> week;

                public static class Week {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }

                public static class Day {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }
            }

            public static class Cj {

                public List<Day> day;
                public List<Week> week;

                public static class Week {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }

                public static class Day {
                    public String date;
                    public float week;
                    public Detail detail;

                    public static class Detail {
                        public float doing;
                        public float plan;
                    }
                }
            }
        }
    }
}
