/*
 * Describes one practice and four kinds of question content, each held in its own nested static
 * class with its own nested Option class. The outer object carries id, name and practice_type plus
 * one list per kind: images, image, dialogues and repeat. All nested classes are static, so each
 * can be created and serialized on its own without an Exercise. Fields are public and read through
 * getters; there are no setters.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;
import java.util.List;

/**
 * One practice of a section. practice_type tells which of the lists below is filled.
 */
public class Exercise implements Serializable {
    public int practice_id;
    public String practice_name;
    /**
     * Stored as given. No code here checks it against which list is filled, so any of the four
     * lists may be null.
     */
    public int practice_type;
    /**
     * images holds Images entries while image holds Image entries; the two names differ by one
     * letter but have different shapes.
     */
    public List<Images> images;
    public List<Image> image;
    public List<Dialogues> dialogues;
    public List<Repeat> repeat;

    public int getPractice_id() {
        return practice_id;
    }

    public String getPractice_name() {
        return practice_name;
    }

    public int getPractice_type() {
        return practice_type;
    }

    public List<Images> getImages() {
        return images;
    }

    public List<Image> getImage() {
        return image;
    }

    public List<Dialogues> getDialogues() {
        return dialogues;
    }

    public List<Repeat> getRepeat() {
        return repeat;
    }

    /**
     * A multi-picture question: pick the right_options right pictures among the options.
     */
    public static class Images implements Serializable {
        public String question;
        public String question_audio;
        public String right_audio;
        public String wrong_audio;
        /**
         * Kept apart from the options list. Nothing here compares it with the is_right values of
         * the options, so the two agree only if whoever fills them keeps them in step.
         */
        public int right_options;
        public List<Option> options;

        public String getQuestion() {
            return question;
        }

        public String getQuestion_audio() {
            return question_audio;
        }

        public String getRight_audio() {
            return right_audio;
        }

        public String getWrong_audio() {
            return wrong_audio;
        }

        public int getRight_options() {
            return right_options;
        }

        public List<Option> getOptions() {
            return options;
        }

        /**
         * This is its own Option type, distinct from Image.Option and Dialogues.Option, which
         * share the same simple name. Outside this file, refer to it as Exercise.Images.Option.
         */
        public static class Option implements Serializable {
            public String image;
            public String sentence;
            public String audio;
            public int is_right;

            public String getImage() {
                return image;
            }

            public String getSentence() {
                return sentence;
            }

            public String getAudio() {
                return audio;
            }

            public int getIs_right() {
                return is_right;
            }
        }
    }

    /**
     * A single-picture question: each option asks to mark a region of the image.
     */
    public static class Image implements Serializable {
        public String image;
        public String right_audio;
        public String wrong_audio;
        public List<Option> options;

        public String getImage() {
            return image;
        }

        public String getRight_audio() {
            return right_audio;
        }

        public String getWrong_audio() {
            return wrong_audio;
        }

        public List<Option> getOptions() {
            return options;
        }

        public static class Option implements Serializable {
            public String question;
            public String question_audio;
            public String answer;
            public String answer_audio;
            /**
             * Each inner list holds Strings, so any numeric use of the path needs parsing. Nothing
             * here fixes how many entries an inner list has.
             */
            public List<List<String>> coordinate_path;

            public String getQuestion() {
                return question;
            }

            public String getQuestion_audio() {
                return question_audio;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAnswer_audio() {
                return answer_audio;
            }

            public List<List<String>> getCoordinate_path() {
                return coordinate_path;
            }
        }
    }

    /**
     * A dialogue video; each option is a line to say after trigger_second seconds.
     */
    public static class Dialogues implements Serializable {
        public String f30;
        public List<Option> options;

        public String getF30() {
            return f30;
        }

        public List<Option> getOptions() {
            return options;
        }

        public static class Option implements Serializable {
            public String sentence;
            /**
             * A double, so fractional seconds such as 2.5 are kept. It defaults to 0.0 when unset.
             */
            public double trigger_second;

            public String getSentence() {
                return sentence;
            }

            public double getTrigger_second() {
                return trigger_second;
            }
        }
    }

    /**
     * A sentence to repeat after its audio.
     */
    public static class Repeat implements Serializable {
        public String sentence;
        public String audio;
        public String cover;
        /**
         * width and height are Strings with no getters, so they are read from the public fields
         * and must be parsed by the caller if used as numbers.
         */
        public String width;
        public String height;

        public String getSentence() {
            return sentence;
        }

        public String getAudio() {
            return audio;
        }

        public String getCover() {
            return cover;
        }
    }
}
