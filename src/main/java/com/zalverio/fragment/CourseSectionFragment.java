/*
 * Inflates one layout and fills its two text views from the arguments: the section name from the
 * Serializable Section, and the book name string.
 */
package com.zalverio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalverio.R;

import zalverio.com.api.data.response.school.Section;

/**
 * 课程的一个小节: shows the section given as "it_section_item" with the course's book name
 * ("it_book_name").
 */
public class CourseSectionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_course_section, container, false);
        // Both keys must be in the arguments before the view is created: without the section the
        // cast yields null and getSection_name throws, while a missing book name sets null text,
        // which TextView shows as empty.
        Section section = (Section) getArguments().getSerializable("it_section_item");
        ((TextView) view.findViewById(R.id.tv_frag_course_section_name)).setText(section.getSection_name());
        ((TextView) view.findViewById(R.id.tv_frag_course_section_book)).setText(getArguments().getString("it_book_name"));
        return view;
    }
}
