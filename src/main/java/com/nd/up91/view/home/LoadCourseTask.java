package com.nd.up91.view.home;

import com.up91.android.domain.Course;
import com.up91.android.domain.config.Config;

/**
 * <pre>
 * Description: 后台加载课程列表，主页初始化时调用
 * </pre>
 */
public class LoadCourseTask extends Thread
{
    public static void doLoad()
    {
        LoadCourseTask loadCourseTask = new LoadCourseTask();
        loadCourseTask.start();
    }

    @Override
    public void run()
    {
        super.run();
        try {
            if (Config.isPacket()) {
                com.up91.android.domain.Package.load(true).getCourses();
            } else {
                Course.getCourses(true);
            }
        } catch (Exception e) {
        }
    }
}
